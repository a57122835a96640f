/*
 * Builds the mixed rows of the course home list for HomeCourseActivity. getItemViewType returns
 * each item's layout type, so ListView recycles slide rows and video rows separately. getView
 * either fills a slide strip with screen-wide images or builds a two-column grid of video cells by
 * hand, binding each cell through VideoGridAdapter.bindVideo. A tap on a cell goes through
 * playVideo.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HomeCourseActivity;
import com.evnotra.nurseforshulan.activity.SerchVideoByTypeActivity;
import com.evnotra.nurseforshulan.activity.neplayer.NEVideoPlayerActivity;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClassVideo;
import com.evnotra.nurseforshulan.vo.VideoTitleOrSlideVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The course home's rows: layout type 0 is the slide row, type 1 a titled grid of videos. The
 * newest-videos row (resource id 0) has "more", which opens all education videos; a video opens
 * the player.
 */
public class HomeCourseVideoFragmentAdapter extends BaseAdapter {
	/**
	 * Number of cells per grid line; the padding loop at the end of getView fills the last line up
	 * to this count.
	 */
	private static final int COLUMNS = 2;
	private HomeCourseActivity activity;
	private List<VideoTitleOrSlideVO> data;

	public HomeCourseVideoFragmentAdapter(HomeCourseActivity activity, List<VideoTitleOrSlideVO> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VideoTitleOrSlideVO getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		// This must cover every value getLayoutType returns, because ListView requires view types
		// from 0 up to count minus 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return data.get(position).getLayoutType();
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		VideoTitleOrSlideVO vo = data.get(i);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Any layout type other than 0 falls through to the video-row branch.
		if (vo.getLayoutType() == 0) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_home_course_slide, parent, false);
			}
			LinearLayout images = view.findViewById(R.id.slide_images);
			// Clearing first stops a recycled slide row from keeping the images of the item it
			// showed before.
			images.removeAllViews();
			// Each image gets the full screen width, so the strip holds one image per screen
			// width; three URLs on a 1080-pixel screen make the strip 3240 pixels wide.
			int width = activity.getResources().getDisplayMetrics().widthPixels;
			for (String url : vo.getImgUrls()) {
				ImageView image = new ImageView(activity);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				images.addView(image, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
				ImageLoader.getInstance().displayImage(url, image);
			}
			return view;
		}
		if (view == null) {
			view = inflater.inflate(R.layout.item_home_course_videos, parent, false);
		}
		((TextView) view.findViewById(R.id.video_row_title)).setText(vo.getName());
		View more = view.findViewById(R.id.video_row_more);
		// Only the row with resource id 0 shows the more link; the listener is set either way, but
		// a GONE view cannot be tapped.
		more.setVisibility(vo.getResourceId() == 0 ? View.VISIBLE : View.GONE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransitionUtil.startActivity(activity, SerchVideoByTypeActivity.class);
			}
		});
		LinearLayout grid = view.findViewById(R.id.video_row_grid);
		// Cells are rebuilt on every bind, so the grid is cleared first; otherwise a recycled row
		// would keep the previous item's videos as well.
		grid.removeAllViews();
		LinearLayout row = null;
		List<GuidanceClassVideo> videos = vo.getVideoGridData();
		for (int k = 0; k < videos.size(); k++) {
			// A new horizontal line starts at each even index: with five videos, lines begin at k
			// = 0, 2 and 4.
			if (k % COLUMNS == 0) {
				row = new LinearLayout(activity);
				grid.addView(row);
			}
			final GuidanceClassVideo video = videos.get(k);
			View cell = inflater.inflate(R.layout.item_video_grid, row, false);
			// Width 0 with weight 1 splits each line equally between its cells.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			VideoGridAdapter.bindVideo(cell, video);
			// video is a fresh final variable on each pass, so each listener plays its own cell's
			// URL.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(activity, video.getVideoUrlItem());
				}
			});
			row.addView(cell);
		}
		// row stays null when the video list is empty, so no padding is added.
		if (row != null) {
			// Blank weighted views fill the last line. With five videos, the third line has one
			// cell and gets one spacer, which keeps that cell at half width.
			for (int k = row.getChildCount(); k < COLUMNS; k++) {
				row.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
			}
		}
		return view;
	}

	/** Opens the video player on the video, as the article page does. */
	public static void playVideo(android.app.Activity activity, String url) {
		Bundle bundle = new Bundle();
		bundle.putString("media_type", "videoondemand");
		bundle.putString("decode_type", "hardware");
		bundle.putString("videoPath", url);
		// The path goes under videoPath, the key NEVideoPlayerActivity reads in setUpUI.
		TransitionUtil.startActivity(activity, NEVideoPlayerActivity.class, bundle);
	}
}
