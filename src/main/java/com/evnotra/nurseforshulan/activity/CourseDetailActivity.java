/*
 * Shows the items of one guidance course. The "title" and "id" extras supply the screen title and
 * the course id, and getData posts that id to the course-items endpoint once at startup. A
 * successful reply is converted to GuidanceItemVO objects and bound to the list through a new
 * CourseDetailAdapter. A failed or unsuccessful reply only shows a toast and leaves the list
 * empty.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseDetailAdapter;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.GuidanceItemVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/*
* 课程详情
* */

public class CourseDetailActivity extends BaseActivity {
    private ListView listView;
    private CourseDetailAdapter adapter;
    private String courseHead;
    private String GET_COURSE_ITEMS = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/classItems";

    @Override
    public void setUpUI(Bundle savedInstanceState) {

        // getExtras() must be non-null here; the default title applies only when a bundle exists
        // but has no "title" entry.
        courseHead = getIntent().getExtras().getString("title", "课程内容");

        View view = getLayoutInflater().inflate(R.layout.activity_course_detail, null);
        setContentView(view);
        setTitle(courseHead);

        initViews();
        getData();

    }

    private void initViews() {

        listView = findViewById(R.id.list_view);
    }


    private void getData() {
        showLoading2("");
        Map<String, String> params = new HashMap<>();
        // A missing id is sent as an empty string instead of being left out of the request.
        params.put("id", getIntent().getExtras().getString("id", ""));
        HttpUtil.sendPostRequest(this, GET_COURSE_ITEMS, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException exception, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // A new adapter is built for each successful reply; since getData runs once
                    // from setUpUI, only one is made per screen.
                    adapter = new CourseDetailAdapter(CourseDetailActivity.this, result.toArray(GuidanceItemVO.class));
                    listView.setAdapter(adapter);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }
}
