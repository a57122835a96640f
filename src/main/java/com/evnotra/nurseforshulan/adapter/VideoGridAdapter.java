/*
 * Fills a grid with one cell per video, showing its title and, when it has an image path, its
 * cover loaded through ImageLoader from Constants.GET_IMAGE_PREFIX plus that path. The binding
 * lives in the static bindVideo, so any view inflated from item_video_grid can be filled the same
 * way outside the grid.
 */
package com.evnotra.nurseforshulan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per video: its cover and its title.
 */
public class VideoGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 rather than failing when the constructor gets an empty
	 * or missing list.
	 */
	private List<GuidanceClassVideo> data = new ArrayList<>();

	public VideoGridAdapter(Context context, List<GuidanceClassVideo> data) {
		this.context = context;
		// Only a non-empty list replaces the default, and it is kept by reference, not copied.
		if (!BaseUtil.isEmpty(data)) {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GuidanceClassVideo getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the video's own id, not its position.
		return data.get(i).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_video_grid, parent, false);
		}
		bindVideo(view, data.get(i));
		return view;
	}

	/** Fills an item_video_grid view with the video's cover and title. */
	public static void bindVideo(View view, GuidanceClassVideo video) {
		((TextView) view.findViewById(R.id.video_title)).setText(video.getTitle());
		// With no image path the ImageView is left untouched, so a recycled cell keeps whatever
		// picture it showed last.
		if (!BaseUtil.isEmpty(video.getImageUrl())) {
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + video.getImageUrl(),
					(ImageView) view.findViewById(R.id.video_img));
		}
	}
}
