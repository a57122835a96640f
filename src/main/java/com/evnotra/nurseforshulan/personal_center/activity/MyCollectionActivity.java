/*
 * Loads the nurse's folders with one GET keyed by the cached user id and lists only their names,
 * through an ArrayAdapter bound to rows. favorites keeps the full objects, because 管理 passes them
 * and their count to the manager screen. Request code 100 links the manager's return to a fresh
 * getData.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.ManageCourseFavoritesActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.NurseClassFavorite;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏: the nurse's favourite-course folders. 管理 opens the folder manager with them; the list
 * reloads when it returns.
 */
public class MyCollectionActivity extends BaseActivity {
    private String GET_ALL_FAVORITES = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurseClassFavrite/listFavrite";

    /**
     * This list is replaced as a whole on each successful load, not changed in place. It starts
     * empty, so tapping 管理 before the first answer sends zero folders.
     */
    private ArrayList<NurseClassFavorite> favorites = new ArrayList<>();
    /**
     * Final because the ArrayAdapter holds this exact list. It is cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old names.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_collection);
        setTitle("我的收藏");
        adapter = new ArrayAdapter<>(this, R.layout.item_message_kind, R.id.tv_msg_kind, rows);
        ((ListView) findViewById(R.id.lv_favorites)).setAdapter(adapter);
        setRightText("管理");
        getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // cutOffSort is the folder count at the moment of the tap, for example 3 when
                // three folders are loaded.
                bundle.putInt("cutOffSort", favorites.size());
                bundle.putSerializable("favorites", favorites);
                // Request code 100 must match the check in onActivityResult, or the list would not
                // reload on return.
                TransitionUtil.startActivityForResult(MyCollectionActivity.this, ManageCourseFavoritesActivity.class, bundle, 100);
            }
        });
        getData();
    }

    private void getData() {
        // Both callbacks dismiss this dialog, so every outcome of the request closes it.
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("nurseId", CacheUtil.getUserId());
        HttpUtil.sendGetRequest(this, GET_ALL_FAVORITES, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The names are rebuilt in the same order as the new list, so row i names
                    // favorites.get(i).
                    favorites = result.toArray(NurseClassFavorite.class);
                    rows.clear();
                    for (NurseClassFavorite favorite : favorites) {
                        rows.add(favorite.getName());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a server-side error the previous names stay on screen and only the
                    // message is shown.
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so any return from the manager reloads the list, a
        // cancel included.
        if (requestCode == 100) {
            getData();
        }
    }
}
