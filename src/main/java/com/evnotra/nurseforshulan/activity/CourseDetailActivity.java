package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.CourseDetailAdapter;
import com.evnotra.nurseforshulan.utils.Constants;

/*
* 课程详情
* */

public class CourseDetailActivity extends BaseActivity {
    private ListView listView;
    private CourseDetailAdapter adapter;
    private String courseHead;
    private String COURSE_TITLE = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/guidance/class/classItems";

    @Override
    public void setUpUI(Bundle savedInstanceState) {

        courseHead = getIntent().getExtras().getString("courseHead", "课程内容");

        View view = getLayoutInflater().inflate(R.layout.activity_course_detail, null);
        setContentView(view);
        setTitle(courseHead);

        initViews();

    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.list_view);
    }


    private void getData() {

    }
}
