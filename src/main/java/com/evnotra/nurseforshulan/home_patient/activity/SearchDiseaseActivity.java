/*
 * Lets the nurse search the hospital's diseases and pick one. A tap on the search button sends the
 * trimmed text with the cached hospital id as a GET for the first page of 20 matches; on success
 * the disease list is replaced and its names fill a plain text list. Tapping a name finishes the
 * screen with that disease object as the result, so the list and the names must stay in the same
 * order.
 */
package com.evnotra.nurseforshulan.home_patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.DiseaseForSearchVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the hospital's diseases by name. The disease tapped goes back to AddPatientActivity
 * with result code 101 as the "selectDisease" extra.
 */
public class SearchDiseaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built from DISEASE_HOST, not the general request prefix used elsewhere.
     */
    private final String GET_DISEASE = Constants.DISEASE_HOST + "/accurate-web/accurate/disease/read/app/list";
    private EditText edtSearch;
    private ListView lvDisease;
    /**
     * Replaced wholesale by each successful search; before the first search it is empty and the
     * list shows nothing to tap.
     */
    private List<DiseaseForSearchVO> diseases = new ArrayList<>();

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_disease);
        setTitle("添加疾病");
        edtSearch = findViewById(R.id.edt_search);
        findViewById(R.id.tv_search).setOnClickListener(this);
        lvDisease = findViewById(R.id.lv_disease);
        lvDisease.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes diseases directly, which holds because the names were built
                // from it in the same order.
                intent.putExtra("selectDisease", diseases.get(position));
                // The caller must read result code 101 and the "selectDisease" extra.
                setResult(101, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_search) {
            // An empty box still searches, sending an empty searchContent.
            search(edtSearch.getText().toString().trim());
        }
    }

    private void search(String content) {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        params.put("hospitalId", CacheUtil.getHospitalId());
        params.put("searchContent", content);
        // Only the first page is ever asked for, so at most 20 matches show.
        params.put("pageSize", "20");
        params.put("pageNum", "1");
        HttpUtil.sendGetRequest(this, GET_DISEASE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                // The loading dialog is dismissed on both paths before anything else, so a failure
                // does not leave it open.
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // The matches are read from the "result" field of the response.
                    diseases = result.toArray(DiseaseForSearchVO.class, "result");
                    List<String> names = new ArrayList<>();
                    for (DiseaseForSearchVO vo : diseases) {
                        names.add(vo.getDiseaseName());
                    }
                    // A new adapter each time replaces the old list rather than updating it.
                    lvDisease.setAdapter(new ArrayAdapter<>(SearchDiseaseActivity.this,
                            android.R.layout.simple_list_item_1, names));
                } else {
                    // On a server-side failure the previous list and diseases stay as they were.
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
