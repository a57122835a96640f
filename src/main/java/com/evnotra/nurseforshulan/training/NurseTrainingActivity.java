/*
 * Builds the list once in setUpUI. The adapter is bound to releases first, then a single GET with
 * the cached user id as accountId fills that list when it answers. Results are appended and
 * nothing reloads them when the user comes back, so the list reflects the moment the screen was
 * created. The two header rows share one click handler.
 */
package com.evnotra.nurseforshulan.training;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.JournalismListActivity;
import com.evnotra.nurseforshulan.training.adapter.TrainingReleaseAdapter;
import com.evnotra.nurseforshulan.training.exam.ExamMistakesCollectionActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.TrainingReleaseVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 护士培训, the me tab's list entry: the exams and trainings released to the nurse, with the
 * wrong-question book (错题本) and the nursing information (资讯) above them.
 */
public class NurseTrainingActivity extends BaseActivity implements View.OnClickListener {

    private static final String GET_TRAINING_LIST = Constants.NURSE_TRAIN_REQUEST_PREFIX + "/nursetrain/app/exam/list";

    /**
     * Final and shared with TrainingReleaseAdapter, which reads this same list. It must be changed
     * in place and followed by notifyDataSetChanged.
     */
    private final List<TrainingReleaseVO> releases = new ArrayList<>();
    private TrainingReleaseAdapter adapter;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nurse_training);
        setTitle("护士培训");
        findViewById(R.id.tv_training_mistakes).setOnClickListener(this);
        findViewById(R.id.tv_training_news).setOnClickListener(this);
        // The adapter must exist before the request starts, because the success callback notifies
        // it.
        adapter = new TrainingReleaseAdapter(this, releases);
        ((ListView) findViewById(R.id.lv_training)).setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        showLoading2("");
        HttpUtil.sendGetRequest(this, GET_TRAINING_LIST, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                // The msg passed in is dropped; the user sees this fixed text whatever the failure
                // was.
                showToast("获取失败");
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // addAll appends to the current contents. This is the only place the list is
                    // filled, and it runs once per screen.
                    releases.addAll(result.toArray(TrainingReleaseVO.class));
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only these two views register this handler, so anything other than the mistakes row
        // opens the news list.
        if (v.getId() == R.id.tv_training_mistakes) {
            TransitionUtil.startActivity(this, ExamMistakesCollectionActivity.class);
        } else {
            TransitionUtil.startActivity(this, JournalismListActivity.class);
        }
    }
}
