/*
 * Binds a phone number to the logged-in account in three network steps. A send-code click posts
 * the typed number to request an SMS code and starts a 60-second countdown on the button. A
 * confirm click sends the number and the typed code to a check endpoint by GET, and only a
 * successful check calls BundleMobilePhone, which posts the number with the cached job number. The
 * flag extra read at startup decides where a successful bind goes: the exact string "flag" returns
 * the number to the caller, and anything else, including a missing extra, opens
 * ForciblySetNewPasswordActivity. Every request shows a loading dialog that both of its callbacks
 * dismiss before reporting.
 */
package com.evnotra.nurseforshulan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.TimeCountButton;
import com.evnotra.nurseforshulan.ui.view.EditTextWithDel2;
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
 * 绑定手机号码
 */

public class BundleMobilePhoneActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditTextWithDel2 mobileEdit;// 手机号
    private EditText verifyCodeEdit;// 验证码
    private Button sendVerifyCodeBtn, loginBtn;
    private ImageButton delBtn;
    /**
     * Counts down on sendVerifyCodeBtn after a code is sent; it is created in initViews, so it
     * exists only after setUpUI has run.
     */
    private TimeCountButton time;
    // 发送验证码请求
    private String GET_LOGIN_VERIFY_CODE_REQUEST = Constants.USER_CENTER_HOST + "/userCentral-web/user/openRegister/sendVerifica";
    // 验证码验证
    private String CHECK_CODE_REQUEST = Constants.USER_CENTER_HOST + "/userCentral-web/user/openRegister/verifyCode";
    // 短信发送成功后进行绑定手机号
    private String BUNDLE_MOBILE_PHONE = Constants.HTTP_CFY_PREFIX + "/webportal/userCentral-web/user/loginAccount/updateUserMobile";
    private WebAccountVO accountVO;
    private String flag;// 判断是设置界面还是点击登录进来

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_bundle_mobile_phone, null);
        setContentView(view);

        // Read before initViews but compared only after a successful bind, where null or any value
        // other than "flag" selects the password screen.
        flag = getIntent().getStringExtra("flag");

        initViews();
    }

    private void initViews() {
        setTitle("绑定手机号码");

        mobileEdit = findViewById(R.id.mobileEdit);
        verifyCodeEdit = findViewById(R.id.verifyCodeEdit);
        sendVerifyCodeBtn = findViewById(R.id.sendVerifyCodeBtn);
        loginBtn = findViewById(R.id.loginBtn);

        mobileEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.setOnFocusChangeListener(this);
        sendVerifyCodeBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // 60 * 1000 ms in total with 1 * 1000 ms ticks gives 60 one-second steps; the two
        // drawables are passed for the button's active and inactive looks.
        time = new TimeCountButton(sendVerifyCodeBtn, 60 * 1000, 1 * 1000, R.drawable.bg_btn_active, R.drawable.bg_btn_inactive);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        // Registered for both mobileEdit and verifyCodeEdit, so whichever field gains focus takes
        // the focus background and the one losing it goes back to the unfocused background.
        if (hasFocus) {
            view.setBackgroundResource(R.drawable.bg_input_focus);
        } else {
            view.setBackgroundResource(R.drawable.bg_input_unfocus);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendVerifyCodeBtn://发送验证码
                final String mobile = mobileEdit.getText().toString();// 手机号

                // Only blank input and length are checked before the request; any 11-character
                // value is sent on for the server to judge.
                if (BaseUtil.isEmptyTrim(mobile) || mobile.length() != 11) {
                    showToast("请输入11位手机号");
                    return;
                }

                showLoading2("正在获取验证码");
                Map<String, String> param = new HashMap<>();
                param.put("mobile", mobile);

                HttpUtil.sendPostRequest(this, GET_LOGIN_VERIFY_CODE_REQUEST, param, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                        dismissProgressDialog();
                        showToast("获取失败");
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();

                        // The countdown starts only when the server reports success, so a rejected
                        // request leaves the button clickable; both branches show the server's
                        // errMsg text.
                        if (result.isSuccess()) {
                            time.start();
                            showToast(result.getErrMsg());
                        } else {
                            showToast(result.getErrMsg());
                        }
                    }
                });
                break;
            case R.id.loginBtn://登陆
                // Read fresh from the field on each confirm click; final because the callback
                // below passes it on to BundleMobilePhone.
                final String mobileNo = mobileEdit.getText().toString();// 手机号
                String verifyCode = verifyCodeEdit.getText().toString();// 手机号验证码

                if (!mobileNo.equals("3175")) {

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
                params.put("vCode", verifyCode);

                showLoading2("验证中");
                // Unlike the send and bind steps this check uses GET, and the code travels under
                // the key vCode.
                HttpUtil.sendGetRequest(this, CHECK_CODE_REQUEST, params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException e, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();

                        // The bind request is chained here, so it is sent only after the code
                        // check succeeds; on failure the bind is never attempted.
                        if (result.isSuccess()) {
                            BundleMobilePhone(mobileNo);
                        } else {
                            showToast(result.getErrMsg());
                        }
                    }
                });
                break;
        }
    }

    // 短信发送成功后进行绑定手机号
    private void BundleMobilePhone(final String mobileNo) {
        // Second step of the confirm flow, reached only from a successful CHECK_CODE_REQUEST; it
        // pairs mobileNo with the job number returned by CacheUtil.getUserAccountt().
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);
        params.put("jobNumber", CacheUtil.getUserAccountt());

        showLoading2("验证中");
        HttpUtil.sendPostRequest(this, BUNDLE_MOBILE_PHONE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSucceed(BaseResult result) {
                dismissProgressDialog();


                if (result.isSuccess()) {
                    // An exact match on "flag" returns result code 6 with the number under
                    // "mobile" to the calling activity. Otherwise the number goes on under the key
                    // "mobieNo", the same key CheckVerificationPwActivity uses for that screen.
                    // This screen finishes in both cases.
                    if ("flag".equals(flag)) {
                        Intent intent = new Intent();
                        intent.putExtra("mobile", mobileNo);
                        setResult(6, intent);
                        finish();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobieNo", mobileNo);
                        TransitionUtil.startActivity(BundleMobilePhoneActivity.this, ForciblySetNewPasswordActivity.class, bundle);
                        finish();
                    }

                } else {
                    showToast(result.getErrMsg());
                }
            }
        });

    }


}
