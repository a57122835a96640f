/*
 * Binds a list of hospital course summaries to list rows, each a double-line item showing the
 * hospital name, a subhead of counts and a round logo. getView reuses rows through a ViewHolder
 * kept in the view tag. It picks one of two subheads by hospital id and attaches a click listener
 * that opens that hospital's course list with its id and name. The constructor keeps the caller's
 * list by reference, so getCount follows any change the caller makes to it.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.training.elective.activity.TrainingCourseListActivity;
import com.evnotra.nurseforshulan.ui.standard.UIDoubleLineItem;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.CoursePageForAppHomeRespVO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeTrainAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<CoursePageForAppHomeRespVO> data_temp = new ArrayList<CoursePageForAppHomeRespVO>() ;
	
	/**
	 * With this constructor the activity stays null and the list empty, so getCount is 0 and
	 * getView is not asked for any row.
	 */
	public HomeTrainAdapter(){
	}
	
	public HomeTrainAdapter(BaseActivity activity, List<CoursePageForAppHomeRespVO> data_temp) {
		this.activity = activity;
		this.data_temp = data_temp;
	}
	
	@Override
	public int getCount() {
		return data_temp.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int i = position;
		final CoursePageForAppHomeRespVO vo = data_temp.get(i);
		ViewHolder holder;
		// A recycled row already carries its holder in the tag; only a fresh row is inflated and
		// has its item view looked up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_train_hospital, null);
			
			holder.dliHospital = convertView.findViewById(R.id.dli_hospital);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.dliHospital.getMainHead().setText(vo.getHospitalName());
		
		// A hospital id of -1 gets a subhead with only the two course counts and the bundled
		// platform icon; any other id also shows the nurse count first. The &nbsp; entities keep
		// the gaps that Html.fromHtml would otherwise collapse into single spaces.
		if(vo.getHospitalId() == -1){
			holder.dliHospital.getSubHead().setText(Html.fromHtml("培训课程"
					+ "&nbsp;&nbsp;"
					+ "<font color=\"#696969\">" + vo.getCourseNum() + "篇</font>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "开放课程"
					+ "&nbsp;&nbsp;"
					+ "<font color=\"#696969\">" + vo.getCourseOpenNum() + "篇</font>"));
			
			holder.dliHospital.getLeftRoundImageView().setImageResource(R.drawable.public_platform_icon);
		} else {
			holder.dliHospital.getSubHead().setText(Html.fromHtml("护士"
					+ "&nbsp;&nbsp;"
					+ "<font color=\"#696969\">" + vo.getNurseNum() + "人</font>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "培训课程"
					+ "&nbsp;&nbsp;"
					+ "<font color=\"#696969\">" + vo.getCourseNum() + "篇</font>"
					+ "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+ "开放课程"
					+ "&nbsp;&nbsp;"
					+ "<font color=\"#696969\">" + vo.getCourseOpenNum() + "篇</font>"));
			
			// The recycled row's image (and any load still running for it) is cleared; a logo below replaces it.
			ImageLoader.getInstance().displayImage(null, holder.dliHospital.getLeftRoundImageView());
		}
		
		// When a logo id is present, the image at the image prefix plus that id replaces either
		// the bundled icon or the cleared image; without one, the -1 row keeps its icon and other
		// rows stay blank.
		if(!BaseUtil.isEmpty(vo.getLogoId())){
			ImageLoader.getInstance().displayImage(Constants.GET_IMAGE_PREFIX + vo.getLogoId(), holder.dliHospital.getLeftRoundImageView());
		}
		
		// The listener is set again on each bind because views are recycled; it captures this
		// row's vo, so a click carries the data of the row now shown. The id travels as a string,
		// so -1 arrives as "-1".
		holder.dliHospital.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("hospitalId", String.valueOf(vo.getHospitalId()));
				bundle.putString("title", vo.getHospitalName());
				TransitionUtil.startActivity(activity, TrainingCourseListActivity.class, bundle);
			}
		});
		
		// Only the final row gets split style "3"; with 4 items, row 3 gets it and rows 0 to 2 get
		// "2". Both branches set a style because a recycled last row can come back in the middle.
		if(i == getCount()-1){
			holder.dliHospital.setSplitStyle("3");
		} else {
			holder.dliHospital.setSplitStyle("2");
		}
		
		return convertView;
	}

	class ViewHolder {
		UIDoubleLineItem dliHospital;
	}
}
