/*
 * Requests the records with the bundle's releasePaperId and the cached user id. Each record
 * becomes one text row in a plain ArrayAdapter. The rows are built once when the answer arrives
 * and are never reloaded.
 */
package com.evnotra.nurseforshulan.training.exam;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ExamRecordVO;
import com.lidroid.xutils.exception.HttpException;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The attempts of the current nurse at one released exam ("releasePaperId"), newest last; a score
 * is shown once the release has published it.
 */
public class ExamRecordsActivity extends BaseActivity {

    private static final String GET_EXAM_RECORDS = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/records";

    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exam_records);
        setTitle("考试记录");
        adapter = new ArrayAdapter<>(this, R.layout.item_exam_text_row, R.id.tv_row_text, rows);
        ((ListView) findViewById(R.id.lv_exam_records)).setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        // A missing releasePaperId is sent as "0".
        params.put("releasePaperId", String.valueOf(getBundle().getLong("releasePaperId", 0)));
        params.put("accountId", CacheUtil.getUserId());
        showLoading2("");
        HttpUtil.sendGetRequest(this, GET_EXAM_RECORDS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast("获取失败");
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    for (ExamRecordVO record : result.toArray(ExamRecordVO.class)) {
                        // Unpublished records show 成绩待公布 with no score or pass mark. Published
                        // scores use DecimalFormat("0.#"), whose default rounding is HALF_EVEN:
                        // 85.0 prints 85, 92.5 prints 92.5 and 87.25 prints 87.2.
                        String score = record.isPublished()
                                ? new DecimalFormat("0.#").format(record.getScore()) + "分 " + (record.isPass() ? "合格" : "不合格")
                                : "成绩待公布";
                        // Rows read like "第2次  submit time  85分 合格", with two spaces between the
                        // parts.
                        rows.add("第" + record.getExamTimes() + "次  " + record.getSubmitTime() + "  " + score);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
