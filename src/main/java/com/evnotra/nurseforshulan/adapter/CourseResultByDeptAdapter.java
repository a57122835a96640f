/*
 * Flattens departments and their guidance classes into one list of rows, each department header
 * (layout type 0) followed by its class rows (layout type 1), and handles checking, collapsing and
 * opening those rows. The constructor and addOuterData derive the flat list from outerData through
 * parseInnerData. getView binds each row and wires click handlers that change the rows' check and
 * hidden flags, then call notifyDataSetChanged to redraw. Rows of one department are tied together
 * only by a shared department id, which collapsing, batch checking and header updates all match
 * on. getCheckids gives the caller the ids of the checked class rows.
 */
package com.evnotra.nurseforshulan.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.CourseDetailActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.DeptGuidanceClassVO;
import com.evnotra.nurseforshulan.vo.GuidanceClass;
import com.evnotra.nurseforshulan.vo.SearchCourseResultVO;

import java.util.ArrayList;
import java.util.List;

public class CourseResultByDeptAdapter extends BaseAdapter {
    private BaseActivity activity;
    /**
     * Department list as received; parseInnerData derives the displayed rows from it.
     */
    private List<DeptGuidanceClassVO> outerData = new ArrayList<DeptGuidanceClassVO>();
    /**
     * Flat list of displayed rows; list view positions index into it, and each row object holds
     * its own check and hidden flags.
     */
    private List<SearchCourseResultVO> innerData = new ArrayList<SearchCourseResultVO>();

    public CourseResultByDeptAdapter(BaseActivity activity, List<DeptGuidanceClassVO> outerData) {
        this.activity = activity;
        if (!BaseUtil.isEmpty(outerData)) {
            this.outerData = outerData;
            parseInnerData();
        }
    }

    /**
     * 功能描述：将外层数据组装为内层数据
     */
    private void parseInnerData() {
        // Builds a new innerData from scratch with every check flag false; for example, two
        // departments with 2 and 0 classes give 4 rows: header, class, class, header.
        if (!BaseUtil.isEmpty(outerData)) {
            innerData = new ArrayList<SearchCourseResultVO>();
            for (DeptGuidanceClassVO guide : outerData) {
                SearchCourseResultVO result = new SearchCourseResultVO();
                result.setDeptId(guide.getDeptId());
                result.setDeptName(guide.getDeptName());
                result.setLayoutType(0);
                // Headers are marked as having children even when the department's class list is
                // empty, so getView shows their switcher.
                result.setHasChild(true);
                result.setIsCheck(false);
                innerData.add(result);
                if (!BaseUtil.isEmpty(guide.getDeptClassList())) {
                    for (GuidanceClass iinerGuide : guide.getDeptClassList()) {
                        SearchCourseResultVO iresult = new SearchCourseResultVO();
                        iresult.setId(iinerGuide.getId());
                        iresult.setName(iinerGuide.getName());
                        iresult.setDeptName(iinerGuide.getDeptName());
                        iresult.setImageId(iinerGuide.getImageId());
                        iresult.setLayoutType(1);
                        iresult.setTitle(iinerGuide.getTitle());
                        iresult.setSerialNo(iinerGuide.getSerialNo());
                        // Class rows take the department id of the enclosing department, which is
                        // what links them to their header for collapsing and checking.
                        iresult.setDeptId(guide.getDeptId());
                        iresult.setHasChild(false);
                        iresult.setIsCheck(false);
                        innerData.add(iresult);
                    }
                }
            }
        }
    }

    /**
     * 功能描述：添加外层数据
     */
    public void addOuterData(List<DeptGuidanceClassVO> outerData) {
        if (!BaseUtil.isEmpty(outerData)) {
            // The rows already shown keep their check and hidden state; only the added
            // departments' rows are appended to them.
            List<SearchCourseResultVO> shown = innerData;
            // New departments are appended to outerData, so the rebuilt list keeps the old rows
            // first; subList then copies only the tail. For example, with 5 rows shown and 8 after
            // the rebuild, rows 5 to 7 are appended.
            this.outerData.addAll(outerData);
            parseInnerData();
            shown.addAll(innerData.subList(shown.size(), innerData.size()));
            // innerData goes back to the old list object, now extended, so the existing row
            // objects and their flags survive the rebuild.
            innerData = shown;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return innerData != null ? innerData.size() : 0;
    }

    @Override
    public SearchCourseResultVO getItem(int i) {
        return innerData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // 列表项布局的种类数
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // 按条目返回布局类型
        return innerData.get(position).getLayoutType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final ViewHolder holder;
        final SearchCourseResultVO vo = innerData.get(i);
        // getItemViewType reports each row's layout type, so a recycled view always matches this
        // row's layout and its holder has the right fields filled.
        if (view == null) {
            holder = new ViewHolder();
            if (vo.getLayoutType() == 0) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_search_course_type_zero, null);
                holder.check_box0 = view.findViewById(R.id.check_box0);
                holder.title0 = view.findViewById(R.id.title0);
                holder.switcher0 = view.findViewById(R.id.switcher0);
            } else if (vo.getLayoutType() == 1) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_search_course_type_one, null);
                holder.layout1 = view.findViewById(R.id.layout1);
                holder.check_box1 = view.findViewById(R.id.check_box1);
                holder.title1 = view.findViewById(R.id.title1);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Header rows show the switcher only when the department has children, label it from the
        // hidden flag, and bind the collapse and check handlers.
        if (vo.getLayoutType() == 0) {
            if (vo.isHasChild()) {
                holder.switcher0.setVisibility(View.VISIBLE);
            } else {
                holder.switcher0.setVisibility(View.INVISIBLE);
            }
            holder.title0.setText(vo.getDeptName());
            // "展开" is shown while the row is hidden and "收起" while it is visible; the click
            // handler below reads this label back to choose a direction.
            holder.switcher0.setText(vo.isHidden() ? "展开" : "收起");

            //科室-切换展开或收起
            holder.switcher0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TextView sw = (TextView) view;
                    // The label decides the action: "收起" means the rows are expanded, so they
                    // collapse with status 2; any other label expands them with status 1.
                    if (sw.getText().toString().equals("收起")) {
                        sw.setText("展开");
                        closeOrExpend(2, vo.getDeptId());
                    } else {
                        sw.setText("收起");
                        closeOrExpend(1, vo.getDeptId());
                    }
                }
            });

            //科室-选中与取消
            if (vo.isCheck()) {
                holder.check_box0.setImageResource(R.drawable.rectangle_check_icon1);
            } else {
                holder.check_box0.setImageResource(R.drawable.rectangle_uncheck_icon1);
            }

            holder.check_box0.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Flips the header's own check flag and applies the new value to every row of
                    // the department, the header included.
                    checkItemsBatchByDeptId(!vo.isCheck(), vo.getDeptId());
                }
            });
        } else if (vo.getLayoutType() == 1) {
            holder.title1.setText(vo.getName());
            holder.title1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The class id is passed as a string, together with the class name as the
                    // title, to the course detail screen.
                    bundle.putString("id", String.valueOf(vo.getId()));
                    bundle.putString("title", vo.getName());
                    TransitionUtil.startActivity(activity, CourseDetailActivity.class, bundle);
                }
            });
            // Hidden class rows set their content layout to GONE so they take no space; the row
            // object itself stays in innerData.
            if (vo.isHidden()) {
                holder.layout1.setVisibility(View.GONE);
            } else {
                holder.layout1.setVisibility(View.VISIBLE);
            }

            //子选项-选中与取消
            if (vo.isCheck()) {
                holder.check_box1.setImageResource(R.drawable.rectangle_check_icon1);
            } else {
                holder.check_box1.setImageResource(R.drawable.rectangle_uncheck_icon1);
            }

            holder.check_box1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Toggles this class row and recomputes its header's check state; the redraw
                    // that follows shows both changes.
                    checkSubCascadeParent(vo);
                    notifyDataSetChanged();
                }

            });
        }
        return view;
    }

    private void checkSubCascadeParent(SearchCourseResultVO vo) {
        // An unchecked row becomes checked, and its header is checked only if no sibling class row
        // differs from it. For example, with A checked and B unchecked, checking B checks the
        // header.
        if (vo.isCheck() == false) {
            boolean flag = true;
            vo.setIsCheck(!vo.isCheck());

            SearchCourseResultVO parent = null;
            for (SearchCourseResultVO bean : innerData) {
                //找父条目
                if (vo.getDeptId() == bean.getDeptId() && bean.getLayoutType() == 0) {
                    parent = bean;
                    continue;
                }
                // 兄弟子条目状态不一致时父条目不勾选
                if (vo.getDeptId() == bean.getDeptId() && bean.getLayoutType() == 1) {
                    if (bean.isCheck() != vo.isCheck() && bean.getId() != vo.getId()) {
                        flag = false;
                        break;
                    }
                }
            }
            if (flag) {
                parent.setIsCheck(true);
            } else {
                parent.setIsCheck(false);
            }
        } else {
            // In this branch the row becomes unchecked, and its header also ends up unchecked.
            boolean flag = true;
            vo.setIsCheck(!vo.isCheck());

            SearchCourseResultVO parent = null;
            for (SearchCourseResultVO bean : innerData) {
                //找父条目
                if (vo.getDeptId() == bean.getDeptId() && bean.getLayoutType() == 0) {
                    parent = bean;
                    continue;
                }
                // 兄弟子条目状态不一致时父状态保持勾选
                if (vo.getDeptId() == bean.getDeptId() && bean.getLayoutType() == 0) {
                    for (SearchCourseResultVO bean1 : innerData) {
                        if (bean1.getLayoutType() == 1) {
                            if (bean1.isCheck() != vo.isCheck() && bean1.getId() != vo.getId()) {
                                flag = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (flag) {
                parent.setIsCheck(false);
            } else {
                parent.setIsCheck(true);
            }
        }

    }

    /**
     * Status 1 clears and status 2 sets the hidden flag on every row with the department id, the
     * header included; any other status changes nothing but still triggers a redraw.
     */
    private void closeOrExpend(int status, long deptId) {
        if (!BaseUtil.isEmpty(innerData)) {
            for (SearchCourseResultVO vo : innerData) {
                if (deptId == vo.getDeptId()) {//所有同科室子条目
                    if (1 == status) {
                        vo.setIsHidden(false);
                    } else if (2 == status) {
                        vo.setIsHidden(true);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets one check value on the header and on all class rows of the department, so the header
     * and its children agree afterwards.
     */
    private void checkItemsBatchByDeptId(boolean status, long deptId) {
        if (!BaseUtil.isEmpty(innerData)) {
            for (SearchCourseResultVO vo : innerData) {
                if (deptId == vo.getDeptId()) {//所有同科室子条目
                    vo.setIsCheck(status);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 功能描述：选择所有
     */
    public void checkAllItems(boolean check) {
        if (!BaseUtil.isEmpty(innerData)) {
            // Header rows are set as well, so the department check boxes follow the global choice.
            for (SearchCourseResultVO vo : innerData) {
                vo.setIsCheck(check);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 功能描述：获取选择的IDS
     */
    public List<Long> getCheckids() {
        List<Long> checkids = new ArrayList<Long>();
        for (SearchCourseResultVO vo : innerData) {
            // Only class rows (layout type above 0) add ids; header rows are skipped.
            if (vo.getLayoutType() > 0) {
                if (vo.isCheck()) {
                    checkids.add(vo.getId());
                }
            }
        }
        return checkids;
    }

    /**
     * One holder type serves both layouts; only the three fields of the inflated layout are
     * filled, and the other three stay null.
     */
    class ViewHolder {
        ImageButton check_box0;//科室选择按钮
        TextView title0;//科室标题头
        TextView switcher0;      //收起键

        RelativeLayout layout1;   //科室-整体内容
        TextView title1;          //科室-内容标题头
        ImageButton check_box1;   //科室-分选按钮
    }
}
