/*
 * On Android M and later, checks a fixed list of permission codes through PermissionUtil; on older
 * versions it passes straight on to the splash. When codes are missing, it shows the explanation
 * panel, and each tap on confirm requests only the first code still missing. Every grant re-clicks
 * confirm so the next code is requested, until none remain. A denial calls
 * PermissionUtil.openSettingActivity, and onResume re-checks the list whenever the activity
 * resumes, so permissions granted elsewhere also end the gate. The close icon finishes without
 * going on.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.NetworkConfigUtil;
import com.evnotra.nurseforshulan.utils.PermissionUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gate in front of the splash, OpenScreenAdvtiseActivity. It stays on screen until every code in NEED_PERMISSION_CODES is
 * granted, then starts the splash and finishes.
 */
public class PermissionRequestActivity extends Activity implements View.OnClickListener {

    /**
     * This list is static and shared by all instances, and its order decides which code is
     * requested first.
     */
    private static List<Integer> NEED_PERMISSION_CODES = new ArrayList<>();
    static {
        NEED_PERMISSION_CODES.add(2);
        NEED_PERMISSION_CODES.add(5);
        NEED_PERMISSION_CODES.add(8);
        NEED_PERMISSION_CODES.add(4);
    }

    private TextView tvConfirm;
    private TextView tvContent;
    private TextView tvTitle;
    private ImageView ivMsgSplash;
    private RelativeLayout rlPermit;
    private ImageView ivDel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_permission_request);

        NetworkConfigUtil.getApiServerAddress(this);

        initViews();
        checkSelfPermissions();
    }

    private void initViews() {
        tvTitle = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_title);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvContent = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_content);
        ivMsgSplash = findViewById(R.id.iv_msg_splash);
        rlPermit = findViewById(R.id.rl_permit);
        ivDel = findViewById(R.id.iv_del);

        tvConfirm.setOnClickListener(this);
        ivDel.setOnClickListener(this);
        ivMsgSplash.setVisibility(View.VISIBLE);
        // The panel starts hidden while the splash image shows, and only checkSelfPermissions
        // makes it visible once a missing code is found.
        rlPermit.setVisibility(View.GONE);
    }

    private void checkSelfPermissions() {
        // Runtime permissions exist only from API 23, so older devices skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvTitle.setText("权限申请");
            List<Integer> permissionCodes = PermissionUtil.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
            if (!BaseUtil.isEmpty(permissionCodes)) {
                SpannableString spannableString=new SpannableString("重附一需要申请（手机状态）（相机拍照）（存储空间）（地理位置）权限，以保证您的工作正常进行以及您的账号安全");
                // Characters 7 to 30 (end index 31 is exclusive) are the four bracketed permission
                // names, and only they are coloured. Changing the text means recomputing these
                // indexes.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_bule)), 7, 31, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannableString);
                rlPermit.setVisibility(View.VISIBLE);
            } else {
                TransitionUtil.startActivity(this, OpenScreenAdvtiseActivity.class);
                finish();
            }
        } else {
            TransitionUtil.startActivity(this, OpenScreenAdvtiseActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                finish();
                break;
            case R.id.tv_confirm:
                List<Integer> noGrantedPermissions = PermissionUtil.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
                if (!BaseUtil.isEmpty(noGrantedPermissions)) {
                    // Each tap requests only the first missing code. On grant, the callback
                    // re-clicks confirm, which re-queries the list and moves on to the next code,
                    // or to the splash once the list is empty.
                    PermissionUtil.requestPermission(this, noGrantedPermissions.get(0), new PermissionUtil.PermissionGrant() {

                        @Override
                        public void onPermissionGranted(int requestCode) {
                            tvConfirm.performClick();
                        }
                    });
                } else {
                    TransitionUtil.startActivity(this, OpenScreenAdvtiseActivity.class);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission maps the system result back to the request code. For any of the four
        // listed codes, a success re-clicks confirm to continue the chain; other codes are
        // ignored.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionListener() {

            @Override
            public void onSucceed(int requestCode) {
                if (requestCode == 2) {
                    tvConfirm.performClick();
                } else if (requestCode == 5) {
                    tvConfirm.performClick();
                } else if (requestCode == 8) {
                    tvConfirm.performClick();
                } else if (requestCode == 4) {
                    tvConfirm.performClick();
                }
            }

            @Override
            public void onFailed(int requestCode) {
                // Any denial goes to PermissionUtil.openSettingActivity and leaves this screen in
                // place, so onResume can re-check when the user comes back.
                PermissionUtil.openSettingActivity(PermissionRequestActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also catches permissions granted after a denial sent the user away. When nothing is
        // missing, the gate closes here even if the panel was never used.
        List<Integer> noGrantedPermissions = PermissionUtil.getNoGrantedPermissions(this, NEED_PERMISSION_CODES);
        if (BaseUtil.isEmpty(noGrantedPermissions)) {
            TransitionUtil.startActivity(this, OpenScreenAdvtiseActivity.class);
            finish();
        }
    }
}
