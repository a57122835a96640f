/*
 * Shows a category's articles as a tab strip over a pager of article fragments, with a dropdown in
 * the title bar for switching category. getTabData posts the current cid; on success it rebuilds
 * the dropdown from "cate_list" and the pages from "cate_sub_list". When there are no
 * subcategories but articles exist, a single untabbed page for cid itself is shown; otherwise the
 * empty-state view appears. Picking a dropdown entry sets cid and calls getTabData again, so cid,
 * listMenu and the pager lists are shared state rewritten on every load, and initViews must run
 * before getTabData because the callback touches the tab and pager views.
 */
package com.evnotra.nurseforshulan.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentStatePagerBaseAdapter;
import com.evnotra.nurseforshulan.adapter.PopupMenuAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractNoDataHandler;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.NoData;
import com.evnotra.nurseforshulan.fragment.MenuArticleFragment;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleVO;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The refresh method is given as a string naming getTabData, so renaming that method means
 * updating this value too.
 */
@NoData(tips = R.string.empty_render_tips_00, drawable = R.drawable.empty_render_05, refreshMethod = "getTabData")
public class MainSecondaryMenuActivity extends BaseActivity {

    private FragmentStatePagerBaseAdapter fragmentPagerBaseAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parallel to pageTitles: index i of each list describes the same page, and initViewPager
     * clears and refills both together.
     */
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private List<String> pageTitles = new ArrayList<String>();
    /**
     * Category id sent with every request; starts from the launch extras and is replaced whenever
     * a dropdown entry is picked.
     */
    private long cid;
    /**
     * Dropdown entries; replaced by a new list on each successful load, and popup clicks index
     * into it.
     */
    private List<MenuIdNameVO> listMenu = new ArrayList<MenuIdNameVO>();
    private PopupMenuAdapter popupMenuAdapter;
    private TextView tvCompoundTitleName;
    private PopupWindow menuPopupWindow;
    /**
     * Used as the tab name of the single fallback page when the category has no subcategories.
     */
    private String title = "";
    /**
     * True until the first pager setup, deciding whether initViewPager creates the adapter or
     * swaps content into the existing one.
     */
    private boolean isFirst = true;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_secondary_menu, null);
        setContentView(view);
        initViews();
        // Read after initViews, so the views exist before getTabData's callback can touch them;
        // getLong yields 0 when no "cid" is present.
        title = getBundle().getString("title");
        cid = getBundle().getLong("cid");
        // The plain title is blanked because the compound title view shows the active category
        // name instead.
        setTitle("");

        //初始化标签
        getTabData();

        getRightImageView().setVisibility(View.VISIBLE);
        getRightImageView().setImageResource(R.drawable.icon_search);
        // Search receives the current cid, which may differ from the launch value after a dropdown
        // selection.
        getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("cid", cid);
                TransitionUtil.startActivity(MainSecondaryMenuActivity.this, SearchContentByKeyWordActivity.class, bundle);
            }
        });

        AnnotationScanner.inject(this);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        tabLayout = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tab_layout);
        viewPager = findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);

        getCompoundTitleLayout().setVisibility(View.VISIBLE);
        // The arrow is sized to its drawable and given a 10px left gap from the title text.
        ViewGroup.LayoutParams lp = getCompoundImage().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getCompoundImage().setLayoutParams(lp);
        getCompoundImage().setPadding(10, 0, 0, 0);
        getCompoundImage().setImageResource(R.drawable.arrow_down_gray);
        tvCompoundTitleName = getCompoundTitleNameTxt();
        tvCompoundTitleName.setTextColor(getResources().getColor(R.color.menu_green));
        getCompoundTitleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取得窗口属性
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenW = dm.widthPixels;
                // Horizontal offset that centres a 220dp span: on a 1080px-wide screen at 3px per
                // dp, (1080 - 660) / 2 = 210px.
                int offset = (screenW - BaseUtil.dip2px(MainSecondaryMenuActivity.this, 220)) / 2;
                // The popup exists only after a load returned a non-empty "cate_list", so taps
                // before that do nothing.
                if (null != menuPopupWindow) {
                    //显示在标题栏下方
                    menuPopupWindow.showAsDropDown(getCompoundTitleLayout(), offset, 0);
                    getCompoundImage().setImageResource(R.drawable.arrow_up_gray);
                }
            }
        });

    }

    /**
     * Builds a fresh popup over listMenu each time it is called; the old popup is simply replaced.
     */
    public void initMenuPopup() {
        View popupView = getLayoutInflater().inflate(R.layout.popup_mian_popup_menu, null);
        ListView lvMenu = popupView.findViewById(R.id.lv_menu);
        popupMenuAdapter = new PopupMenuAdapter(this, listMenu);
        lvMenu.setAdapter(popupMenuAdapter);

        // The title shows the last active entry if several are active, and stays unchanged if none
        // is.
        for (MenuIdNameVO vo : listMenu) {
            if (vo.is_active()) {
                tvCompoundTitleName.setText(vo.getName());
            }
        }
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuPopupWindow.dismiss();
                // Position maps straight into listMenu, the same list this popup's adapter was
                // built from.
                cid = listMenu.get(position).getId();
                getTabData();
            }
        });

        menuPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable so the popup takes key input and can be dismissed
        // from outside.
        menuPopupWindow.setFocusable(true);
        menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0xB0000000));

        /**
         * 让popupWindow消失时将titlebar上的imageview恢复到之前
         */
        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                // Restores the down arrow that the title click swapped to an up arrow.
                getCompoundImage().setImageResource(R.drawable.arrow_down_gray);
            }
        });
    }

    /**
     * 设置窗口的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha ranges from 0 (fully transparent) to 1 (opaque).
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化ViewPager数据
     */
    public void initViewPager(List<MenuIdNameVO> list) {
        // Both lists are cleared first so pages from the previous category do not remain.
        listFragment.clear();
        pageTitles.clear();
        for (int i = 0; i < list.size(); i++) {
            LogUtils.e("==id==" + list.get(i).getId());
            listFragment.add(MenuArticleFragment.newInstance(Long.valueOf(list.get(i).getId())));
            pageTitles.add(list.get(i).getName());
        }

        // The first call creates the adapter and links the tabs; later calls push the new
        // fragments and titles into the same adapter and notify it.
        if (isFirst) {
            fragmentPagerBaseAdapter = new FragmentStatePagerBaseAdapter(getSupportFragmentManager(), listFragment, pageTitles.toArray(new String[0]));
            viewPager.setAdapter(fragmentPagerBaseAdapter);
            // Keeps every page alive; set only at first setup, so later loads keep the first page
            // count as the limit.
            viewPager.setOffscreenPageLimit(fragmentPagerBaseAdapter.getCount());
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(viewPager);
            isFirst = false;
        } else {
            fragmentPagerBaseAdapter.setAllFragments(listFragment);
            fragmentPagerBaseAdapter.setTitles(pageTitles.toArray(new String[0]));
            fragmentPagerBaseAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取标签tab内容
     */
    public void getTabData() {
        showLoading2("");
        // Cleared before the request so stale entries are not shown while loading.
        listMenu.clear();
        Map<String, String> params = new HashMap<>();
        params.put("api", "article.list");
        params.put("cid", String.valueOf(cid));
        // Asks for up to 99 entries in one page.
        params.put("pagesize", "99");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // If the new list is empty the previous popup is left in place.
                    listMenu = result.toArray(MenuIdNameVO.class, "cate_list");
                    if (listMenu.size() > 0) {
                        initMenuPopup();
                    }
                    List<MenuIdNameVO> listItem = result.toArray(MenuIdNameVO.class, "cate_sub_list");
                    // Empty view hidden and pager and tabs shown before the fallback cases below
                    // may reverse this.
                    AbstractNoDataHandler.ViewHelper.hide(MainSecondaryMenuActivity.this);
                    viewPager.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                    // E.g. no subcategories but 3 articles: one page for cid named title, tab
                    // strip hidden; no articles either: empty view shown, pager hidden, and an
                    // empty list goes to initViewPager.
                    if (BaseUtil.isEmpty(listItem)) {
                        List<MenuArticleVO> listVO = result.toArray(MenuArticleVO.class, "list");
                        if (!BaseUtil.isEmpty(listVO)) {
                            MenuIdNameVO vo = new MenuIdNameVO();
                            vo.setId(cid);
                            vo.setName(title);
                            listItem.add(vo);
                        } else {
                            AbstractNoDataHandler.ViewHelper.show(MainSecondaryMenuActivity.this);
                            viewPager.setVisibility(View.GONE);
                        }
                        tabLayout.setVisibility(View.GONE);
                    }
                    initViewPager(listItem);
                } else {
                    // The dialog is dismissed on both branches of the result check.
                    dismissProgressDialog();
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
