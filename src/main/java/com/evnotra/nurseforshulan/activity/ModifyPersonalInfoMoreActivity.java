/*
 * Shows a one-level picklist of either department or ward names passed in the intent extras. If no
 * department list was passed the ward names are listed under the ward title, otherwise department
 * names under the department title. Names are copied into listData, which backs the adapter.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.adapter.DeptOrWardAdapter;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.vo.Department;
import com.evnotra.nurseforshulan.vo.HospitalWard;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：       Description:点击个人资料中的我的科室或病区，进行科室或者病区的二级列表选择的Activity类。
 */
@ActionLog(currentId = "30103")
public class ModifyPersonalInfoMoreActivity extends BaseActivity {
    /**
     * 二级列表的ListView控件对象
     **/
    private ListView lv_deptOrWard;
    private DeptOrWardAdapter adapter;

    /**
     * 二级列表展示的数据集
     **/
    private List<String> listData = new ArrayList<String>();

    /**
     * 当前显示的二级列表页面
     **/
    private View rootView;
    /**
     * 当前二级列表页面中的数据集对象
     **/
    private List<Department> deptListData;
    private List<HospitalWard> wardListData;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // Reuses the inflated view if one already exists on this instance.
        if (rootView == null) {
            rootView = getLayoutInflater().inflate(R.layout.activity_modify_personal_info_more, null);
        }
        setContentView(rootView);

        //接受数据集合
        deptListData = (List<Department>) getIntent().getSerializableExtra("deptListData");
        LogUtils.e("=====deptListData=====" + deptListData);
        wardListData = (List<HospitalWard>) getIntent().getSerializableExtra("wardListData");
        LogUtils.e("=====wardListData=====" + wardListData);

        //ListVIew控件初始化
        lv_deptOrWard = findViewById(R.id.lv_deptOrWard);

        //初始化数据
        listData.clear();
        // listData is cleared just before initData appends names, so names are not duplicated.
        initData();

        AnnotationScanner.inject(this);
    }

    /**
     * 功能描述：初始化数据
     * 根据数据集合的是否为空来判断现实的哪一种数据，按照数据集合的类型对应该选择的类型，设置二级列表对应的头部
     */
    private void initData() {
        // A missing department list selects ward mode, which then needs wardListData to be present
        // for the loop.
        if (deptListData == null) {
            setTitle("我的病区");
            for (HospitalWard ward : wardListData) {
                listData.add(ward.getName());
            }

        } else {
            setTitle("我的科室");
            for (Department dept : deptListData) {
                listData.add(dept.getName());
            }
        }
        // The adapter sees names only; the source objects stay in the two typed lists.
        adapter = new DeptOrWardAdapter(this, listData);
        lv_deptOrWard.setAdapter(adapter);
    }


}
