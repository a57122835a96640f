/*
 * Verifies a phone number by SMS code before a new password is set. Both buttons first check the
 * number; the send button posts to a path built from the number and TYPE and starts the countdown
 * button when the server accepts, while the next button posts number, code and TYPE to the check
 * endpoint. A successful check opens ForciblySetNewPasswordActivity with the number and closes
 * this screen.
 */
package com.evnotra.nurseforshulan.personal_center.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.ForciblySetNewPasswordActivity;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.RegexUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码验证: phone + SMS code, then a new password. flag "Flag" comes from "forgot password",
 * "flag" from the lock after too many wrong passwords; the flag picks the title.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same type is sent with the code request, in its path, and with the check, in its params,
     * so both sides must agree on it.
     */
    private static final String TYPE = "MOBILE_FORGET_PASSWORD";
    /**
     * Only a prefix: the number and TYPE are appended per request.
     */
    private String SEND_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/";
    private String CHECK_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/check";
    private EditText edtMobile;
    private EditText edtVerifyCode;
    private TimeCountButton timeBtn;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_login_verify_code, null));
        // Only an extra "flag" equal to "flag" gives "验证码验证"; anything else, including a missing
        // extra, gives "找回密码".
        setTitle("flag".equals(getBundle().getString("flag")) ? "验证码验证" : "找回密码");
        edtMobile = findViewById(R.id.edt_mobile);
        edtVerifyCode = findViewById(R.id.edt_verify_code);
        Button btnSend = findViewById(R.id.btn_send_verify_code);
        btnSend.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Wraps the send button; the countdown is started only after the server accepts a code
        // request, not on the tap itself.
        timeBtn = new TimeCountButton(btnSend, 60 * 1000, 1000, R.drawable.bg_btn_active, R.drawable.bg_btn_inactive);
    }

    @Override
    public void onClick(View v) {
        // Read and checked before the button is told apart, so both actions stop with the same
        // toast on a bad number.
        final String mobile = edtMobile.getText().toString().trim();
        if (!RegexUtil.checkPhone(mobile)) {
            showToast("请输入11位手机号");
            return;
        }
        if (v.getId() == R.id.btn_send_verify_code) {
            Map<String, String> param = new HashMap<>();
            param.put("appName", "ygy");
            param.put("type", "ANDROID");
            showLoading2("正在获取验证码");
            // The path becomes .../verifyCode/<mobile>/MOBILE_FORGET_PASSWORD, with appName and
            // type sent as the body.
            HttpUtil.sendPostRequest(this, SEND_CODE_REQUEST + mobile + "/" + TYPE, param, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException e, String msg) {
                    dismissProgressDialog();
                    showToast("获取失败");
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        timeBtn.start();
                    }
                    // The server's message is shown whether or not the send worked.
                    showToast(result.getErrMsg());
                }
            });
        } else {
            // The emptiness check trims, but the code is sent untrimmed, so surrounding spaces
            // reach the server.
            String verifyCode = edtVerifyCode.getText().toString();
            if (BaseUtil.isEmptyTrim(verifyCode)) {
                showToast("请输入验证码");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("verifyCode", verifyCode);
            params.put("type", TYPE);
            showLoading2("验证中");
            HttpUtil.sendPostRequest(this, CHECK_CODE_REQUEST, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException e, String msg) {
                    // A network failure only closes the dialog; no message is shown.
                    dismissProgressDialog();
                }

                @Override
                public void onSucceed(BaseResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        Bundle bundle = new Bundle();
                        // The number goes under the key "mobieNo"; the next screen must read that
                        // exact key.
                        bundle.putString("mobieNo", mobile);
                        TransitionUtil.startActivity(LoginActivity.this, ForciblySetNewPasswordActivity.class, bundle);
                        // This screen closes, so Back from the new-password screen does not return
                        // here.
                        finish();
                    } else {
                        showToast(result.getErrMsg());
                    }
                }
            });
        }
    }
}
