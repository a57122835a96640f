/*
 * Lets the user view and add personal favorite folders. The launching intent supplies the initial
 * folder list and cutOffSort; adding a folder posts its name, the user id and a sort one past the
 * current count, then re-fetches the full list and rebuilds the adapter. Leaving through the title
 * back button or system back returns the current list with result code 100, and getData reloads
 * the list when a child activity started with request code 200 returns result 200.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.ManageFavoriteAdapter;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.lidroid.xutils.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：管理个人收藏文件夹页。
 */
public class ManageCourseFavoritesActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnTitleBack;
    private EditTextWithDel etFavoriteName;
    private Button btnAdd;
    private ListView listView;

    private ManageFavoriteAdapter adapter;
    // 全部文件夹显示的begin（现实后台实际含有多少文件夹）
    private int cutOffSort;

    /**
     * Both endpoints are built from the shared request prefix; the list endpoint serves both
     * getData and the refetch after an add.
     */
    private String GET_ALL_FAVORITES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/listFavrite";
    private String ADD_NURSE_FAVORITE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/addFavrite";

    /**
     * Replaced by server data on each refresh and handed back to the caller on exit.
     */
    private List<NurseClassFavorite> favorites = new ArrayList<NurseClassFavorite>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_manage_favorites);
        setTitleVisibility(View.GONE);
        intitView();
    }

    /**
     * 功能描述：展示list,数据由Intent传入
     */
    private void intitView() {
        // Requires extras on the launching intent; cutOffSort falls back to 0.
        cutOffSort = getIntent().getExtras().getInt("cutOffSort", 0);
        favorites = (List<NurseClassFavorite>) getIntent().getExtras().getSerializable("favorites");
        btnTitleBack = findViewById(R.id.btn_title_back);
        etFavoriteName = findViewById(R.id.et_favorite_name);
        btnAdd = findViewById(R.id.btn_add);
        listView = findViewById(R.id.list_view);
        btnAdd.setOnClickListener(this);
        btnTitleBack.setOnClickListener(this);
        adapter = new ManageFavoriteAdapter(ManageCourseFavoritesActivity.this, favorites);
        listView.setAdapter(adapter);

        etFavoriteName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only NONE or UNSPECIFIED actions carrying a key event, such as a hardware enter,
                // trigger an add; returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_NONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (event != null) {
                        addFavorite();
                    }
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * 功能描述：从服务器获取所有的收藏文件夹
     *
     */
    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<String, String>();
        params.put("nurseId", CacheUtil.getUserId());

        HttpUtil.sendGetRequest(ManageCourseFavoritesActivity.this, GET_ALL_FAVORITES, params, false, new HttpStringCallback<String>() {

            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    favorites = result.toArray(NurseClassFavorite.class);
                    // cutOffSort is refreshed to the server count here but not in the refetch
                    // after adding.
                    cutOffSort = favorites.size();
                    // A new adapter is built from the fetched list rather than updating the
                    // existing one.
                    adapter = new ManageFavoriteAdapter(ManageCourseFavoritesActivity.this, favorites);
                    listView.setAdapter(adapter);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });

    }

    /**
     * 功能描述：添加收藏文件夹。
     *
     */
    private void addFavorite() {
        String name = etFavoriteName.getText().toString();
        // A blank or whitespace-only name only shows a toast and sends no request.
        if (BaseUtil.isEmptyTrim(name)) {
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u6587\u4ef6\u5939\u540d");
        } else {
            showLoading2("文件夹创建中");
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", name.trim());
            params.put("nurseId", CacheUtil.getUserId());
            // Sort is the adapter's outer data count plus one: with 4 folders listed the new one
            // is sent as "5".
            params.put("sort", String.valueOf(adapter.getOuterData().size() + 1));

            HttpUtil.sendPostRequest(ManageCourseFavoritesActivity.this, ADD_NURSE_FAVORITE, params, false, new HttpStringCallback<String>() {

                @Override
                public void onFailed(HttpException e, String msg) {
                    dismissProgressDialog();
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        // The input is cleared only once the server accepts the folder.
                        etFavoriteName.setText("");

                        // Re-fetches the full list so the new folder appears with its
                        // server-assigned data.
                        showLoading2("");
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nurseId", CacheUtil.getUserId());

                        HttpUtil.sendGetRequest(ManageCourseFavoritesActivity.this, GET_ALL_FAVORITES, params, false, new HttpStringCallback<String>() {

                            @Override
                            public void onFailed(HttpException e, String msg) {
                                dismissProgressDialog();
                            }

                            @Override
                            public void onSucceed(BaseResult result) {
                                dismissProgressDialog();
                                if (result.isSuccess()) {
                                    favorites = result.toArray(NurseClassFavorite.class);
                                    adapter = new ManageFavoriteAdapter(ManageCourseFavoritesActivity.this, favorites);
                                    listView.setAdapter(adapter);
                                } else {
                                    showToast(result.getErrMsg());
                                }
                            }
                        });
                    } else {
                        showToast(result.getErrMsg());
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_back:
                // Reuses the launching intent to carry the possibly updated list back.
                Intent intent = getIntent();
                intent.putExtra("favorites", (Serializable) favorites);
                // Result code 100 is used by both exit paths.
                setResult(100, intent);
                finish();
                break;
            case R.id.btn_add:
                addFavorite();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("favorites", (Serializable) favorites);
        setResult(100, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent payload) {
        super.onActivityResult(requestCode, resultCode, payload);
        // Only request 200 returning result 200 triggers a reload; other results are ignored.
        switch (requestCode) {
            case 200:
                if (resultCode == 200) {
                    getData();

                }
                break;
        }
    }

}
