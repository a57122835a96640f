/*
 * Shows one article's attachments: the title, date, summary and article id come from the launching
 * intent's extras, and the id is posted to the server. The server's "list" array then fills the
 * file ListView through MenuArticleFileAdapter. setUpUI must bind the views before it reads the
 * extras and calls getData, since both steps use the bound TextViews and the id.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuArticleFileAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuArticleFileVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFileActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvDate;
	private ListView lvFile;
	private TextView tvSummary;

	private String title;
	private String date;
	private String summary;

	/**
	 * Stays 0 when the activity starts without extras, and getData then requests attachments for
	 * id "0".
	 */
	private long id;
	private List<MenuArticleFileVO> listFile = new ArrayList<>();

	private MenuArticleFileAdapter menuArticleFileAdapter;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_article_file, null);
		setContentView(view);
		setTitleVisibility(View.GONE);
		initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			date = bundle.getString("date");
			id = bundle.getLong("id");
			summary = bundle.getString("summary");

			tvTitle.setText(title);
			tvSummary.setText(summary);
			tvDate.setText(date);
		}
		getData();
	}

	public void initViews() {
		tvTitle = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
		tvDate = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_date);
		lvFile = findViewById(R.id.lv_file);
		tvSummary = findViewById(R.id.tv_summary);
	}

	public void getData() {
		showLoading2("");
		// The old list is emptied before the request; on success the field is replaced by a new
		// list and given to a new adapter, so this cleared list never reaches the view.
		listFile.clear();

		Map<String, String> params = new HashMap<>();
		params.put("api", "article.attachment");
		params.put("id", String.valueOf(id));
		HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false,new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException e, String msg) {
				// Both callbacks close the loading indicator opened by showLoading2 before
				// reporting anything to the user.
				dismissProgressDialog();
				showToast(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					// Reads the result's "list" array as MenuArticleFileVO items; the adapter is
					// set even when that list is empty, right after the "无数据" toast.
					listFile = result.toArray(MenuArticleFileVO.class,"list");
					if (BaseUtil.isEmpty(listFile)) showToast("无数据");
					menuArticleFileAdapter = new MenuArticleFileAdapter(ArticleFileActivity.this, listFile);
					lvFile.setAdapter(menuArticleFileAdapter);
				} else {
					showToast(result.getErrMsg());
				}
			}
		});
	}
}
