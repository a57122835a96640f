/*
 * Builds the training tab from two chained requests: first the main view (slides, department
 * videos and the newest videos), then the list of course categories. The pager is built only after
 * the second request returns, so the first page can read mainViewVO through getMainViewVO. A
 * failure shows a toast but does not stop the chain. A failed main view leaves the empty default
 * object, and a failed category list leaves a pager with only the first page.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.fragment.HomeCourseFragment1;
import com.evnotra.nurseforshulan.fragment.HomeCourseFragment2;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceClassMainViewVO;
import com.evnotra.nurseforshulan.vo.GuidanceClassSorter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in home's train tab: a first page with slides, department videos and the newest
 * videos (HomeCourseFragment1), then one page of courses per sort category (HomeCourseFragment2).
 * The main view data is loaded before the pages are built, because the first page reads it.
 */
public class HomeCourseActivity extends BaseActivity {
	private String GET_COURSE_MAIN_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/view/main";
	private String GET_SORTERS_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/sorter/list";

	/**
	 * Starts as an empty object, so the first page still has something to read when the main view
	 * request fails.
	 */
	private GuidanceClassMainViewVO mainViewVO = new GuidanceClassMainViewVO();
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_home_course);
		setTitle("培训");
		setBackViewGone();
		tabLayout = findViewById(R.id.home_course_tabs);
		viewPager = findViewById(R.id.home_course_pager);
		// getMainView calls getSorters, which calls initPager; this chain is the only path in the
		// class that builds the pager.
		getMainView();
	}

	public GuidanceClassMainViewVO getMainViewVO() {
		return mainViewVO;
	}

	public void setMainViewVO(GuidanceClassMainViewVO mainViewVO) {
		this.mainViewVO = mainViewVO;
	}

	private void getMainView() {
		showLoading2("");
		Map<String, String> params = new HashMap<>();
		// Asks for the first page with four entries.
		params.put("pageNum", "1");
		params.put("pageSize", "4");
		HttpUtil.sendPostRequest(this, GET_COURSE_MAIN_URL, params, false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				dismissProgressDialog();
				showToast(msg);
				// The categories are still loaded after a failure, so the pager and its tabs still
				// appear.
				getSorters();
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					setMainViewVO(result.toObject(GuidanceClassMainViewVO.class));
				} else {
					showToast(result.getErrMsg());
				}
				getSorters();
			}
		});
	}

	private void getSorters() {
		// This request runs without a loading dialog; the one from getMainView has already been
		// dismissed.
		HttpUtil.sendPostRequest(this, GET_SORTERS_URL, new HashMap<String, String>(), false, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				showToast(msg);
				initPager(new ArrayList<GuidanceClassSorter>());
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (!result.isSuccess()) {
					showToast(result.getErrMsg());
				}
				initPager(result.isSuccess() ? result.toArray(GuidanceClassSorter.class) : new ArrayList<GuidanceClassSorter>());
			}
		});
	}

	/**
	 * Page 0 is always the HomeCourseFragment1 home page, and each category adds one
	 * HomeCourseFragment2 page after it, in server order; three categories give four tabs.
	 * fragments and titles grow together and must stay the same length, because the adapter
	 * indexes both with the same position.
	 */
	private void initPager(List<GuidanceClassSorter> sorters) {
		fragments.add(new HomeCourseFragment1(pageView()));
		titles.add(getString(R.string.course_home_tab));
		for (GuidanceClassSorter sorter : sorters) {
			fragments.add(new HomeCourseFragment2(pageView(), sorter.getId()));
			titles.add(sorter.getName());
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		// setupWithViewPager takes the tab labels from the adapter's page titles, so it has to
		// come after setAdapter.
		tabLayout.setupWithViewPager(viewPager);
	}

	private View pageView() {
		// Every page gets its own freshly inflated view; no parent is passed, so no parent layout
		// parameters are applied.
		return getLayoutInflater().inflate(R.layout.fragment_home_course, null);
	}
}
