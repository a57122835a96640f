/*
 * Lets a user manage course favorites: folders, each holding saved courses, shown as one flat list
 * in which each folder row is followed by rows for its courses. parseData sorts the folders and
 * rebuilds the flat rows, and it must run again after any change to the folders so that getCount
 * and getView see the change. Folder rows open the course search to add courses, or delete the
 * whole folder after a confirmation. Course rows delete a single course at once. Both deletions
 * post to the server and, only on success, edit the folder list, rebuild the rows and refresh the
 * list.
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
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.SearchCourseActivity;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.evnotra.nurseforshulan.vo.NurseClassFavoriteMapper;
import com.evnotra.nurseforshulan.vo.SearchNurseClassFavoriteVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageFavoriteAdapter extends BaseAdapter{
	private BaseActivity activity;
	/**
	 * The folders as received; this is the source that parseData turns into innerData.
	 */
	private List<NurseClassFavorite> outerData =  new ArrayList<NurseClassFavorite>();
	/**
	 * The flat rows actually shown: layout type 0 for a folder, 1 for a course inside it.
	 */
	private List<SearchNurseClassFavoriteVO> innerData = new ArrayList<SearchNurseClassFavoriteVO>();
	
	private String DELETE_FAVORITE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/deleteFavrite";
	private String DELETE_CLASS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/deleteFavriteMapper";
	
	/**
	 * Only a non-empty list is kept, by reference, and parsed, so the sort in parseData also
	 * reorders the caller's list. With null or empty input, both lists stay empty and the count is
	 * 0.
	 */
	public ManageFavoriteAdapter(BaseActivity activity, List<NurseClassFavorite> outerData) {
		this.activity = activity;
		if(!BaseUtil.isEmpty(outerData)){
			this.outerData = outerData;
			parseData();
		}
	}

	private void parseData() {
		// Folders sort by sortOrder ascending, with ties broken by creation time, oldest first;
		// equal order and time compare as 0. For example, orders 2, 1, 1, where the second 1 is
		// older, come out as the older 1, the newer 1, then 2.
		Collections.sort(outerData, new Comparator<NurseClassFavorite>() {
			@Override
			public int compare(NurseClassFavorite lhs, NurseClassFavorite rhs) {
				int ret = 0;
				if(lhs.getSortOrder() < rhs.getSortOrder()){
					ret = -1;
				} else if(lhs.getSortOrder() == rhs.getSortOrder()) {
					if(lhs.getCreateTime().before(rhs.getCreateTime())){
						ret = -1;
					} else if(lhs.getCreateTime().after(rhs.getCreateTime())) {
						ret = 1;
					}
				} else {
					ret = 1;
				}
				return ret;
			}
		});
		
		// Cleared first, so a rebuild after a deletion doesn't append to the old rows.
		innerData.clear();
		for(NurseClassFavorite nc : outerData){
			SearchNurseClassFavoriteVO vo = new SearchNurseClassFavoriteVO();
			vo.setLayoutType(0);
			vo.setIsCheck(false);
			vo.setIsHidden(false);
			vo.setName(nc.getName());
			vo.setFavoriteId(nc.getId());
			vo.setSortOrder(nc.getSortOrder());
			vo.setNurseId(nc.getNurseId());
			
			innerData.add(vo);
			
			// Each folder's course rows follow it directly and carry the folder id, class id and
			// mapper id. For example, folder A with two courses and an empty folder B yield four
			// rows: A, A's two courses, then B.
			for(NurseClassFavoriteMapper em : nc.getNurseClassFavoriteMapper()){
				SearchNurseClassFavoriteVO vo2 = new SearchNurseClassFavoriteVO();
				vo2.setLayoutType(1);
				vo2.setFavoriteId(nc.getId());
				vo2.setClassId(em.getClassId());
				vo2.setIsCheck(false);
				vo2.setIsHidden(false);
				vo2.setName(em.getName());
				vo2.setNurseId(vo.getNurseId());
				vo2.setMapperId(em.getId());
				
				innerData.add(vo2);
			}
		}
		
	}

	@Override
	public int getCount() {
		return innerData.size();
	}

	@Override
	public SearchNurseClassFavoriteVO getItem(int i) {
		return innerData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	/**
	 * Two view types, matching layout types 0 and 1, so the list view only hands back a recycled
	 * view of the same layout and the holder fields filled for that layout are the ones used.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return innerData.get(position).getLayoutType();
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final SearchNurseClassFavoriteVO vo = innerData.get(i);
		ViewHolder holder;
		if (view == null){
			holder = new ViewHolder();
			
			// A folder row fills its name and both buttons, while a course row fills only its name
			// and minus button, leaving the other holder fields null.
			if(vo.getLayoutType() == 0){
				view = LayoutInflater.from(activity).inflate(R.layout.item_manage_favorite_type1, null);
				holder.total_layout = view.findViewById(R.id.total_layout);
				holder.tv_favorite_name = view.findViewById(R.id.tv_favorite_name);
				holder.iv_plus1 = view.findViewById(R.id.iv_plus1);
				holder.iv_minus1 = view.findViewById(R.id.iv_minus1);
			} else if(vo.getLayoutType() == 1){
				view = LayoutInflater.from(activity).inflate(R.layout.item_manage_favorite_type2, null);
				holder.tv_course_name = view.findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_course_name);
				holder.iv_minus2 = view.findViewById(R.id.iv_minus2);
			}
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		if(vo.getLayoutType() == 0){
			holder.tv_favorite_name.setText(vo.getName());
			
			// Opens the search in add-course mode for this folder; the result returns to the
			// hosting activity under request code 200.
			holder.iv_plus1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putLong("favoriteId", vo.getFavoriteId());
					bundle.putSerializable("mode", SearchCourseActivity.SearchCourseMode.ADD_COURSE);
					
					TransitionUtil.startActivityForResult(activity, SearchCourseActivity.class, bundle, 200); 
				}
			});
			
			holder.iv_minus1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deleting a folder needs confirmation in a dialog; the negative button only
					// closes it.
					final AlertDialog dialog = new AlertDialog(activity);
					dialog.setDisplayMsg("温馨提示", "确认要删除 文件夹：" + vo.getName() + " ？", false);
					dialog.show();
					dialog.setNegative("取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
					dialog.setPositive("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							
							activity.showLoading2("文件夹删除中");
							// The server gets the folder id and the cached user id as nurseId. On
							// failure only the progress dialog closes and the rows stay as they
							// were.
							Map<String, String> params = new HashMap<String, String>();
							params.put("id", String.valueOf(vo.getFavoriteId()));
							params.put("nurseId", CacheUtil.getUserId());
							
							HttpUtil.sendPostRequest(activity, DELETE_FAVORITE, params, false, new HttpStringCallback<String>() {
								@Override
								public void onFailed(HttpException exception, String msg) {
									activity.dismissProgressDialog();
								}

								@Override
								public void onSucceed(BaseResult result) {
									activity.dismissProgressDialog();
									if(result.isSuccess()){
										activity.showToast("文件夹删除成功");
										
										// The folder is removed by id, and the loop stops at once,
										// so the for-each never steps past the removal; the rows
										// are then rebuilt and the list redrawn.
										for(NurseClassFavorite n : outerData){
											if(n.getId() == vo.getFavoriteId()){
												outerData.remove(n);
												break;
											}
										}
										
										parseData();
										notifyDataSetChanged();
									} else {
										activity.showToast(result.getErrMsg());
									}
								}
							});
						}
					});
				}
			});
		} else if(vo.getLayoutType() == 1){
			holder.tv_course_name.setText(vo.getName());
			
			holder.iv_minus2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 收藏的课程删除
					activity.showLoading2("收藏的课程删除中");
					// Course rows are deleted without confirmation; the id sent is the mapper id
					// linking folder and course, not the class id.
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", String.valueOf(vo.getMapperId()));
					params.put("nurseId", CacheUtil.getUserId());
					
					HttpUtil.sendPostRequest(activity, DELETE_CLASS, params, false, new HttpStringCallback<String>() {
						@Override
						public void onFailed(HttpException exception, String msg) {
							activity.dismissProgressDialog();
						}

						@Override
						public void onSucceed(BaseResult result) {
							activity.dismissProgressDialog();
							if(result.isSuccess()){
								activity.showToast("收藏的课程删除成功");
								
								// The break leaves only the inner loop, and the outer loop goes on
								// to the next folder; stopping right after the removal keeps the
								// for-each off the changed mapper list.
								for(NurseClassFavorite n : outerData){
									for(NurseClassFavoriteMapper mapper : n.getNurseClassFavoriteMapper()){
										if(vo.getMapperId() == mapper.getId()){
											n.getNurseClassFavoriteMapper().remove(mapper);
											break;
										}
									}
								}
								
								// The rebuild runs only while folders remain; a folder left with
								// no courses still shows as its own row.
								if(!BaseUtil.isEmpty(outerData)){
									parseData();
									notifyDataSetChanged();
								}
							} else {
								activity.showToast(result.getErrMsg());
							}
						}
					});
				}
			});
		}
		
		return view;
	}
	
	class ViewHolder {
		LinearLayout total_layout;
		
		TextView tv_favorite_name;
		ImageView iv_plus1;
		ImageView iv_minus1;
		
		TextView tv_course_name;
		ImageView iv_minus2;
	}
	
	/**
	 * When the list is empty, a fresh list is returned, so a caller's additions to it don't reach
	 * the adapter; otherwise the adapter's own list comes back.
	 */
	public List<NurseClassFavorite> getOuterData() {
		return BaseUtil.isEmpty(outerData) ? new ArrayList<NurseClassFavorite>() : outerData;
	}
}
