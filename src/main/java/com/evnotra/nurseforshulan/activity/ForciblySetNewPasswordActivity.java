/*
 * Lets the user choose a new password for the mobile number handed in as "mobieNo". Both entries
 * are checked locally first, then the MD5 of the password is posted to the reset endpoint. The
 * password login opens, and this screen finishes, only when the server reports success. Any
 * failure keeps the screen open so the user can try again.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.MD5Util;
import com.evnotra.nurseforshulan.utils.RegexUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置新密码 for the phone verified by a code ("mobieNo"); then the password login.
 */
public class ForciblySetNewPasswordActivity extends BaseActivity implements View.OnClickListener {
    private String RESET_PASSWORD = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/resetPassword";
    private EditText edtPassword1;
    private EditText edtPassword2;
    private String mobieNo;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_forcibly_set_new_password, null));
        setTitle("设置新密码");
        // An absent extra gives an empty mobile number, which is still sent as it is.
        mobieNo = getBundle().getString("mobieNo", "");
        edtPassword1 = findViewById(R.id.edt_password1);
        edtPassword2 = findViewById(R.id.edt_password2);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String pwd1 = edtPassword1.getText().toString();
        String pwd2 = edtPassword2.getText().toString();
        // The checks run in order and stop at the first one that fails, so a user who leaves a
        // field blank sees only 请输入新密码, even if the lengths differ.
        if (BaseUtil.isEmpty(pwd1) || BaseUtil.isEmpty(pwd2)) {
            showToast("请输入新密码");
        } else if (!pwd1.equals(pwd2)) {
            showToast("两次密码不一致");
        } else if (pwd1.length() < 6 || pwd1.length() > 20) {
            showToast("密码长度必须为6-20位");
        } else if (!RegexUtil.checkPasswd(pwd1)) {
            showToast("您的密码必须包含字母和数字！");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobieNo);
            // Only the MD5 digest of the password is put into the request; the plain text stays in
            // the fields.
            params.put("password", MD5Util.getMD5Str(pwd1));
            showLoading2("");
            HttpUtil.sendPostRequest(this, RESET_PASSWORD, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException e, String msg) {
                    dismissProgressDialog();
                    showToast("设置失败");
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    // The server's message is shown whether or not the reset succeeded.
                    showToast(result.getErrMsg());
                    if (result.isSuccess()) {
                        TransitionUtil.startActivity(ForciblySetNewPasswordActivity.this, LoginPasswordActivity.class);
                        // Finishing removes this screen, so pressing back from the login does not
                        // return to the password form.
                        finish();
                    }
                }
            });
        }
    }
}
