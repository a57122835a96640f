/*
 * The department and ward rows are refilled from the cached account in onResume rather than once
 * at setup, so a choice saved in the follow-up screen shows up on return without any reload call.
 * Each tap sends one list from the same cached account to ModifyPersonalInfoMoreActivity. The
 * department row sends it under the key deptListData and the ward row under wardListData.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.ModifyPersonalInfoMoreActivity;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.HospitalWard;
import com.evnotra.nurseforshulan.vo.WebAccountVO;

import java.util.ArrayList;

/**
 * 个人资料: the cached nurse's department and her last ward in the current hospital. Each row
 * opens the list of the cached account's departments or wards; the choice saved there shows on
 * return.
 */
public class ModifyPersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvDept;
    private TextView tvWard;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_personal_info);
        setTitle("个人资料");
        tvDept = findViewById(R.id.tv_dept);
        tvDept.setOnClickListener(this);
        tvWard = findViewById(R.id.tv_ward);
        tvWard.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebAccountVO info = CacheUtil.getUserInfo();
        // The ward row starts from the bare label and gains a name only if some ward's id matches
        // the last ward kept in memory. When several match, the last one in the list wins; when
        // none match, the label stays empty.
        tvDept.setText("我的科室：" + info.getDept().getName());
        tvWard.setText("我的病区：");
        for (HospitalWard ward : info.getWardList()) {
            if (ward.getId() == CacheUtil.getMemoryLastWard()) {
                tvWard.setText("我的病区：" + ward.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        WebAccountVO info = CacheUtil.getUserInfo();
        Bundle bundle = new Bundle();
        // Only the two rows register this listener, so any view other than the department row is
        // the ward row.
        if (v.getId() == R.id.tv_dept) {
            // Copying into an ArrayList gives putSerializable a Serializable value, whatever list
            // type the account returns.
            bundle.putSerializable("deptListData", new ArrayList<>(info.getDeptList()));
        } else {
            bundle.putSerializable("wardListData", new ArrayList<>(info.getWardList()));
        }
        TransitionUtil.startActivity(this, ModifyPersonalInfoMoreActivity.class, bundle);
    }
}
