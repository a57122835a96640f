/*
 * Lists one department's courses, each with a check box, for choosing courses to push, and keeps
 * the department column, the running total and the push button in step with those choices. Already
 * pushed courses show a pushed icon and only show a message when clicked. Courses with an invalid
 * service cannot be checked and show their own message instead. A check click toggles the course,
 * reports this adapter's checked count to the left adapter, redraws, and updates the activity's
 * total from getCheck2AllIds. setLeftAdapter must be called before any check click, because the
 * click uses leftAdapter directly.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.HospitalCourseDetailActivity;
import com.evnotra.nurseforshulan.activity.PushCourseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.GuidanceClass;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByDeptAdapterNewTwo extends BaseAdapter {

    /**
     * Department id of the row that getView bound most recently; getDeptId returns it.
     */
    private long deptId;
    private PushCourseActivity activity;

    private List<GuidanceClass> Data = new ArrayList<>();
    private CourseResultByDeptAdapterNew leftAdapter;

    public CourseResultByDeptAdapterNewTwo(PushCourseActivity activity, List<GuidanceClass> Data) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(Data)) {
            this.Data = Data;
        }
    }

    public void setLeftAdapter(CourseResultByDeptAdapterNew leftAdapter) {
        this.leftAdapter = leftAdapter;
    }

    @Override
    public int getCount() {
        return Data != null ? Data.size() : 0;
    }

    @Override
    public GuidanceClass getItem(int i) {
        return Data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final GuidanceClass vo = Data.get(i);
        if (view == null) {
            holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.item_department_patient, null);
                holder.tvCourseTitle = view.findViewById(R.id.tv_course_title);
                holder.checkBox = view.findViewById(R.id.check_box);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The name is trimmed for display, so a course with a null name throws here.
        holder.tvCourseTitle.setText(vo.getName().trim());
        // Courses with an invalid service are drawn in c4_color, all others in c2_color.
        if (vo.isVipServerInvalidFlag()) {
            holder.tvCourseTitle.setTextColor(activity.getResources().getColor(R.color.c4_color));
        }else{
            holder.tvCourseTitle.setTextColor(activity.getResources().getColor(R.color.c2_color));
        }



        // An isPushed value of 1 means already pushed: the icon is fixed, and a click only shows a
        // toast without toggling the check flag.
        if (vo.getIsPushed() == 1) {
            holder.checkBox.setImageResource(R.drawable.icon_word_pushed_already);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!vo.isVipServerInvalidFlag()) {
                        activity.showToast("该课程已经推送，请勿重复推送！");
                    }else {
                        activity.showToast(vo.getVipServerInvalidMsg());
                    }
                }
            });

        } else {
            //根据checkBox的选中与否设置相应的图标
            if (vo.getCheck()) {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon2);
            } else {
                holder.checkBox.setImageResource(R.drawable.circle_check_icon1);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!vo.isVipServerInvalidFlag()) {
                        checkSubCascadeParent(vo);
                        // The department's badge in the left column is set to getCheckIds' size,
                        // which counts checked courses here that are not pushed; for example, 3
                        // checked with 1 of them pushed gives 2.
                        leftAdapter.setRightSumNumber(vo.getDeptId(), getCheckIds().size());
                        notifyDataSetChanged();
                        activity.setTvSelectSum2(String.valueOf(activity.getCheck2AllIds().size()));
                        // Any click that leaves more than 20 courses selected in total shows this
                        // warning again.
                        if (activity.getCheck2AllIds().size() > 20) {
                            activity.showToast("单次推送建议20篇以内，超过50篇将限制推送");
                        }
                    }else {
                        activity.showToast(vo.getVipServerInvalidMsg());
                    }
                }
            });

        }

        //选中全部按钮状态改变,推送变色
        activity.getCheckBtn2().setCheck(checkAllBtnTrue());
        if(activity.getCheck2AllIds().size()>0){
            activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.main_bule));
        }else {
            activity.getPushBtn().setBackgroundColor(activity.getResources().getColor(R.color.modify_text_color));
        }
        //关闭再打开后全选按钮状态效果
        if(!checkAllBtnTrue() && checkAllBtnFalse() ){
            if(vo.getIsPushed()==0){
                holder.checkBox.setImageResource(R.drawable.circle_check_icon1);

            }else if(vo.getIsPushed()==1){
                holder.checkBox.setImageResource(R.drawable.icon_word_pushed_already);

            }

        }

        deptId = vo.getDeptId();


        holder.tvCourseTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", String.valueOf(vo.getId()));
                bundle.putString("title", vo.getName());
                // The detail URL is the course url followed by the course id, a slash and the
                // cached user id; for example, url "u/", id 5 and user 9 give "u/5/9".
                bundle.putString("webUrl", vo.getUrl()+ vo.getId()+"/" + CacheUtil.getUserId());
                TransitionUtil.startActivity(activity, HospitalCourseDetailActivity.class, bundle);
            }
        });


        return view;
    }


//       有效课程是否全部选中，ture-全选；false-未全选
        private Boolean checkAllBtnTrue() {
            // Returns false as soon as one course is unchecked, valid and not pushed; an empty
            // list returns true.
            for (GuidanceClass vo : Data) {
                if (!vo.getCheck()&&(!vo.isVipServerInvalidFlag())&&vo.getIsPushed()!=1) {
                    return false;
                }
            }
            return true;
        }

    private Boolean checkAllBtnFalse() {
        // Ignores checked invalid courses; returns true when no valid course is checked, and also
        // for an empty list.
        for (GuidanceClass vo : Data) {
            if (vo.getCheck()&&(!vo.isVipServerInvalidFlag())) {
                return false;
            }
        }
        return true;
    }

    private void checkSubCascadeParent(GuidanceClass vo) {
     // Both branches invert the flag, so each call toggles the check.
     if (vo.getCheck()){
         vo.setCheck(!vo.getCheck());
        }else {
            vo.setCheck(!vo.getCheck());
        }
    }


    /**
     * 功能描述：获取选择的IDS
     */
    public List<Long> getCheckIds() {
        List<Long> checkids = new ArrayList<Long>();
        for (GuidanceClass vo : Data) {
            if (vo.getCheck()&&vo.getIsPushed()!=1) { //排除选中状态中课程已推送的ID
                checkids.add(vo.getId());
            }
        }

        return checkids;
    }

    public Boolean getAllNoSelection() {
        Boolean b = false;
        // Returns true once any course is unpushed (isPushed 0) and valid; the else branch matters
        // only until such a course is found, and an empty list gives false.
        for (GuidanceClass vo : Data) {
            if (vo.getIsPushed()==0&&(!vo.isVipServerInvalidFlag())) {//存在没有推送过的课程
                b = true;
                break;
            } else {
                b = false;
            }
        }
        return b;
    }

    public long getDeptId() {
        return deptId;
    }

    public void checkAllItems(boolean check) {
        if (!BaseUtil.isEmpty(Data)) {
            for (GuidanceClass vo : Data) {
                // Invalid courses keep their flag; when checking, each of them shows its own
                // message toast, one per course.
                if (!vo.isVipServerInvalidFlag()) {
                    vo.setCheck(check);
                } else {
                    if (check)
                        activity.showToast(vo.getVipServerInvalidMsg());
                }

            }
            notifyDataSetChanged();
        }
    }

    class ViewHolder {
        ImageButton checkBox;
        TextView tvCourseTitle;
    }
}
