/*
 * Resets a password by confirming an SMS code sent to the phone number already stored in the
 * cached account, so the user types only the code. If that account's mobile is "0", initViews
 * opens BundleMobilePhoneActivity with an empty flag and finishes, handing off to the
 * bind-then-set-password path. Sending a code posts to a URL built from the number and the
 * MOBILE_FORGET_PASSWORD purpose. Confirming posts the number, the code and the purpose to the
 * check endpoint, and success opens ForciblySetNewPasswordActivity with the number. A "check"
 * extra changes how the back navigation behaves.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */

@ActionLog(currentId = "30802")
public class CheckVerificationPwActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {
    private EditText etVerifyCode;//验证码
    private TextView tvPhone;//手机号
    private Button btnSendVerifyCode, btnLogin;
    private TimeCountButton timeBtn;
    private WebAccountVO accountVO;
    // 发送验证码请求
    private String GET_LOGIN_VERIFY_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/";
    // 验证码验证
    private String CHECK_CODE_REQUEST = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/nurse/account/verifyCode/check";
    /**
     * Value of the "check" extra, and null when the extra or the whole bundle is absent; it gates
     * both back handling and the back view.
     */
    private String checkPassword;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_check_verification_pw, null);
        setContentView(view);
        setTitle("重置密码");
        initViews();
        AnnotationScanner.inject(this);
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour runs only when BaseUtil.isEmpty reports checkPassword empty;
        // with any other value, such as "check", the key press does nothing.
        if (BaseUtil.isEmpty(checkPassword)) {
            super.onBackPressed();
        }
    }

    private void initViews() {

        // The cached account must be present before this screen opens, because its mobile drives
        // the display below and every request URL and parameter in onClick.
        accountVO = CacheUtil.getUserInfo();

        etVerifyCode = findViewById(R.id.et_verify_code);
        btnSendVerifyCode = findViewById(R.id.btn_send_verify_code);
        btnLogin = findViewById(R.id.btn_login);

        etVerifyCode.setOnFocusChangeListener(this);
        btnSendVerifyCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        timeBtn = new TimeCountButton(btnSendVerifyCode, 60 * 1000, 1 * 1000, R.drawable.bg_btn_active, R.drawable.bg_btn_inactive);

        tvPhone = findViewById(R.id.tv_phone);

        // A mobile of "0" sends the user to BundleMobilePhoneActivity with flag "". That value is
        // not "flag", so after binding that screen goes on to the password screen instead of
        // returning here.
        if (!"0".equals(accountVO.getMobile())) {
            if ("3175".equals(accountVO.getMobile())) {
                tvPhone.setText("当前手机号：" + accountVO.getMobile());
            } else {
                // Shows the first three and the last four characters around a fixed mask, so
                // 13812345678 is displayed as 138****5678.
                tvPhone.setText("当前手机号：" + accountVO.getMobile().substring(0, 3) + "****" + accountVO.getMobile().substring(7, 11));
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "");
            TransitionUtil.startActivity(this, BundleMobilePhoneActivity.class, bundle);
            finish();
        }
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            checkPassword = bundle.getString("check");

            // Only the exact value "check" hides the back view, while onBackPressed blocks on any
            // non-empty value.
            if ("check".equals(checkPassword)) {
                setBackViewGone();
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.bg_input_focus);
        } else {
            view.setBackgroundResource(R.drawable.bg_input_unfocus);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_send_verify_code://发送验证码

                // 手机验证码
                showLoading2("正在获取验证码");
                Map<String, String> param = new HashMap<>();
                param.put("appName", "ygy");
                param.put("type", "ANDROID");
                // The fixed appName and type values travel in the body, while the number and the
                // purpose go into the path, giving for example
                // .../verifyCode/13812345678/MOBILE_FORGET_PASSWORD.
                HttpUtil.sendPostRequest(this, GET_LOGIN_VERIFY_CODE_REQUEST + accountVO.getMobile() + "/MOBILE_FORGET_PASSWORD", param, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                        dismissProgressDialog();
                        showToast("获取失败");
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();

                        if (result.isSuccess()) {
                            // The countdown starts only on success, so a failed send leaves the
                            // button usable straight away.
                            timeBtn.start();
                            showToast(result.getErrMsg());
                        } else {
                            showToast(result.getErrMsg());
                        }
                    }
                });
                break;
            case R.id.btn_login://登陆
                // Taken from the cached account rather than from a text field, so the 11-character
                // check below tests the stored value.
                final String mobileNo = accountVO.getMobile();
                String verifyCode = etVerifyCode.getText().toString();// 手机号验证码

                if (!"3175".equals(mobileNo)) {

                    if (BaseUtil.isEmptyTrim(mobileNo) || mobileNo.length() != 11) {
                        showToast("您输入11位手机号");
                        return;
                    }

                    if (BaseUtil.isEmptyTrim(verifyCode)) {
                        showToast("请输入验证码");
                        return;
                    }

                }

                // 验证验证码
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileNo);
                params.put("verifyCode", verifyCode);
                // Repeats the MOBILE_FORGET_PASSWORD purpose that was placed in the send URL,
                // pairing this check with that kind of code.
                params.put("type", "MOBILE_FORGET_PASSWORD");
                showLoading2("验证中");
                HttpUtil.sendPostRequest(this, CHECK_CODE_REQUEST, params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();

                        // Success passes the number under "mobieNo", the same key
                        // BundleMobilePhoneActivity uses, and finishes, so going back from the
                        // next screen does not land here.
                        if (result.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mobieNo", mobileNo);
                            TransitionUtil.startActivity(CheckVerificationPwActivity.this, ForciblySetNewPasswordActivity.class, bundle);
                            finish();

                        } else {
                            showToast(result.getErrMsg());
                        }
                    }
                });
                break;
        }
    }
}
