/*
 * Shows a list of nursing articles, each row with a cover image, a title and a publish date, and
 * opens the article detail screen with the article id when a row is tapped. The constructor copies
 * the given list into the adapter's own list, while setData swaps in the caller's list by
 * reference and getData hands that same list back. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.ArticleDetailActivity;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.NursingInfoListRespDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class JournalismListAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<NursingInfoListRespDTO> data_temp = new ArrayList<NursingInfoListRespDTO>();

	/**
	 * A null or empty list leaves the internal list empty, so the count is 0; later changes to the
	 * caller's list don't reach this copy.
	 */
	public JournalismListAdapter(BaseActivity activity, List<NursingInfoListRespDTO> data_temp) {
		this.activity = activity;
		if(!BaseUtil.isEmpty(data_temp)){
			this.data_temp.addAll(data_temp);
		}
	}

	/**
	 * No refresh is triggered here, so the list view shows the new rows only after the caller
	 * calls notifyDataSetChanged.
	 */
	public void setData(List<NursingInfoListRespDTO> data_temp) {
		this.data_temp = data_temp;
	}

	public List<NursingInfoListRespDTO> getData() {
		return data_temp;
	}

	@Override
	public int getCount() {
		return data_temp.size();
	}

	@Override
	public NursingInfoListRespDTO getItem(int position) {
		return data_temp.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NursingInfoListRespDTO vo = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_journalism, null);
			holder.ivJournalism = convertView.findViewById(R.id.iv_journalism);
			holder.tvTitleName = convertView.findViewById(R.id.tv_title_name);
			holder.tvTime = convertView.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only a non-empty URL starting with "http" is loaded; otherwise the image view keeps
		// whatever it showed before.
		if (!BaseUtil.isEmpty(vo.getCoverUrl()) && vo.getCoverUrl().startsWith("http")) {
			ImageLoader.getInstance().displayImage(vo.getCoverUrl(),
					holder.ivJournalism);
		}
		// Title and date fall back to empty strings when missing, so a recycled row never shows
		// the previous article's text.
		if (!BaseUtil.isEmpty(vo.getTitle())) {
			holder.tvTitleName.setText(vo.getTitle());
		} else {
			holder.tvTitleName.setText("");
		}
		// The pattern keeps only year, month and day, so the time of day of the publish time is
		// not shown.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (vo.getPublishTime() != null) {
			holder.tvTime.setText(sdf.format(vo.getPublishTime()));
		} else {
			holder.tvTime.setText("");
		}
		
		// Set on each bind and capturing this row's vo, so the id passed to the detail screen is
		// that of the article now shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putLong("nursingInfoId", vo.getId());
				TransitionUtil.startActivity(activity, ArticleDetailActivity.class, bundle);
			}
		});
		

		return convertView;
	}

	class ViewHolder {
		ImageView ivJournalism;
		TextView tvTitleName;
		TextView tvTime;
	}
}
