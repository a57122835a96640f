/*
 * Shows a discovery screen with a banner image and optional caption on top, and a tabbed pager
 * below holding one news-list fragment per category. Both parts read static data that
 * HomeMainActivityNew filled from its app.info response, so the screen only reflects what that
 * request had delivered by the time it opens. Views are looked up first, then the banner and pager
 * are built from that shared data.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.FragmentPagerBaseAdapter;
import com.evnotra.nurseforshulan.fragment.FindNewsFragment;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HomeFindActivity extends BaseActivity {


    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentPagerBaseAdapter fragmentPagerBaseAdapter;
    private List<Fragment> listFragment = new ArrayList<>();
    private FindNewsFragment findNewsFragment;
    private List<MenuIdNameVO> listIdName = new ArrayList<>();
    private ImageView ivFind;
    private TextView tvFindTitle;
    private List<String> pageTitles = new ArrayList<>();

    private RelativeLayout rlBannerBottom;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_find_main, null);
        setContentView(view);
        disableSlideBack();
        setTitle("发现");
        setBackViewGone();
        initViews();
        // The banner and the pager both use view fields assigned in initViews, so that call has to
        // run before either.
        initBanner();
        initViewPager();
    }

    private void initViews() {
        viewPager = findViewById(com.evnotra.nurseforshulan.cf1.R.id.view_pager);
        tabLayout = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tab_layout);
        ivFind = findViewById(R.id.iv_find);
        tvFindTitle = findViewById(R.id.tv_find_title);
        rlBannerBottom = findViewById(R.id.rl_banner_bottom);
    }

    private void initViewPager() {
        // Copies the shared category list as it stands now. The pager is never rebuilt, so
        // categories that arrive later only show when the screen is reopened, and an empty list
        // gives a pager with no pages or tabs.
        listIdName.addAll(HomeMainActivityNew.NEWS_TITLE_LIST);

        for (int i = 0; i < listIdName.size(); i++) {
            // Fragments and titles are added in the same loop, so page i and title i always
            // describe the same category.
            listFragment.add(FindNewsFragment.newInstance(Long.valueOf(listIdName.get(i).getId())));
            pageTitles.add(listIdName.get(i).getName());
        }


        fragmentPagerBaseAdapter = new FragmentPagerBaseAdapter(getSupportFragmentManager(), listFragment, pageTitles.toArray(new String[]{}));
        viewPager.setAdapter(fragmentPagerBaseAdapter);

        // Keeps every page alive: with five categories the limit is five, so no fragment is
        // destroyed and reloaded when the user jumps between distant tabs.
        viewPager.setOffscreenPageLimit(fragmentPagerBaseAdapter.getCount());

        // TabLayout creates one tab per adapter page, so tab order follows the category order in
        // listIdName.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initBanner() {
        if (HomeMainActivityNew.BANNER_INFO_VO != null) {

            Glide.with(this)
                    .load(HomeMainActivityNew.BANNER_INFO_VO.getNews_pic())
                    .placeholder(R.drawable.banner_head_train)
                    .error(R.drawable.banner_head_train)
                    .centerCrop()
                    .into(ivFind);

            // A null text passes the first test because "".equals(null) is false, so the second
            // test is what hides the caption strip for a missing text as well as an empty one.
            if (!"".equals(HomeMainActivityNew.BANNER_INFO_VO.getNews_text()) && HomeMainActivityNew.BANNER_INFO_VO.getNews_text() != null) {
                rlBannerBottom.setVisibility(View.VISIBLE);
                tvFindTitle.setText(HomeMainActivityNew.BANNER_INFO_VO.getNews_text());
            } else {
                rlBannerBottom.setVisibility(View.GONE);
            }

        }

    }
}
