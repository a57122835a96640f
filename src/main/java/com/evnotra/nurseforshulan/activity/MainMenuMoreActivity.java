/*
 * Shows a grid of child menu entries for a parent category that is passed in through the launching
 * intent. setUpUI inflates the layout, looks up the grid, reads the id, title and bg extras, and
 * then calls getData. getData posts a category.list request with parent_cid set to that id. On
 * success, the "children" array of the reply is bound to a new adapter together with the
 * background id. initViews must run before getData so that gvMenuMore is set when the callback
 * arrives.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.MenuChildMoreAdapter;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.MenuIdNameVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMenuMoreActivity extends BaseActivity {

    /**
     * Parent category id sent as parent_cid; stays 0 when the intent has no extras.
     */
    private long id;
    private String title;
    /**
     * Background resource id handed unchanged to every adapter this screen creates.
     */
    private int bgId;
    private GridView gvMenuMore;
    private List<MenuIdNameVO> list = new ArrayList<MenuIdNameVO>();
    private MenuChildMoreAdapter menuChildMoreAdapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {

        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_menu_more, null);
        setContentView(view);
        initViews();

        // Without extras, the title is left unchanged and the request still runs with id 0 and
        // bgId 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getLong("id");
            title = bundle.getString("title");
            bgId = bundle.getInt("bg");
            setTitle(title);
        }
        getData();
    }

    public void initViews() {
        gvMenuMore = findViewById(R.id.gv_menu_more);
    }

    public void getData() {
        showLoading2("");
        list.clear();
        Map<String, String> params = new HashMap<>();
        params.put("api", "category.list");
        params.put("parent_cid", String.valueOf(id));
        params.put("n", "999");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                // Both callbacks dismiss the loading dialog before any toast, so a failure never
                // leaves the spinner up.
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The list is replaced by the parsed reply rather than filled in place.
                    list = result.toArray(MenuIdNameVO.class, "children");
                    // An empty reply still builds an adapter, so the grid ends up blank and the
                    // toast explains why.
                    if(BaseUtil.isEmpty(list)) {
                        showToast("无数据");
                    }
                    // A fresh adapter is set on each success instead of notifying the previous
                    // one.
                    menuChildMoreAdapter = new MenuChildMoreAdapter(MainMenuMoreActivity.this, list, bgId);
                    gvMenuMore.setAdapter(menuChildMoreAdapter);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
