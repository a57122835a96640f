/*
 * Password login screen. It checks the mobile and password fields, then posts a passport.login
 * call carrying the MD5 of the password. On success it stores the user info, token and login state
 * in CacheUtil before leaving the screen. The sign extra read in setUpUI picks the exit: "1"
 * fetches a signed URL from the server and opens CreditActivity, while any other value fades out
 * rlWrapper and opens MainActivity. A failed login clears the password and either shows a toast
 * or, when the server's login-error flag is set, a dialog that leads to LoginActivity. The
 * remaining buttons lead to password recovery, the registration agreement, registration and a
 * hospital cooperation web page.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.personal_center.activity.LoginActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SealDealActivity;
import com.evnotra.nurseforshulan.receiver.jpush.MyReceiver;
import com.evnotra.nurseforshulan.ui.view.AlertDialogOnlyOneBtn;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.MD5Util;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.Duiba;
import com.evnotra.nurseforshulan.vo.LoginFlagInfo;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.evnotra.nurseforshulan.vo.enums.TransitionType;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 *
 */

public class LoginPasswordActivity extends BaseActivity implements View.OnClickListener, EditText.OnFocusChangeListener {

    private ImageView imgLogo;
    private EditText edtMobile;
    private EditText edtPassword;
    private ImageButton btnDelMobile;
    private ImageButton btnDelPassword;
    private Button btn_forgotPassword;
    private Button btn_login;
    private Button btn_appAcount;
    private ViewGroup rootView;
    /**
     * Endpoint that returns the signed URL used on the sign "1" exit.
     */
    private String GET_DUIBA_RUL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/duiba/buildUrlWithSign";
    /**
     * Starts as "0". setUpUI overwrites it with the "sign" extra, or "" when the bundle lacks that
     * key. Only the value "1" is checked later.
     */
    private String sign = "0";
    private RelativeLayout rlWrapper;
    private TextView tv_zhucexieyi;
    int PASSWORDFLAG = 0;


    @Override
    public void setUpUI(Bundle savedInstanceState) {
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_login_password, null);
        setContentView(rootView);
        disableSlideBack();
        setTitleVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            sign = bundle.getString("sign","");
        }
        initViews();
    }

    private void initViews() {

        // The watchers below refer to btnDelMobile and btnDelPassword, which are looked up further
        // down. This works because the watchers fire only on later text changes, after initViews
        // has returned.
        edtMobile = findViewById(R.id.edt_mobile);
        edtMobile.setOnFocusChangeListener(this);
        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds at least one character.
                if (edtMobile.getText().toString().length() < 1) {
                    btnDelMobile.setVisibility(View.GONE);
                } else {
                    btnDelMobile.setVisibility(View.VISIBLE);
                }
            }
        });
        edtPassword = findViewById(R.id.edt_password);
        edtPassword.setOnFocusChangeListener(this);
        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtPassword.getText().toString().length() < 1) {
                    btnDelPassword.setVisibility(View.GONE);
                } else {
                    btnDelPassword.setVisibility(View.VISIBLE);
                }
            }
        });
        btnDelMobile = findViewById(R.id.btn_del_mobile);
        btnDelMobile.setOnClickListener(this);
        btnDelPassword = findViewById(R.id.btn_del_password);
        btnDelPassword.setOnClickListener(this);
        btn_forgotPassword = findViewById(R.id.btn_forgotPassword);
        btn_forgotPassword.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_appAcount = findViewById(R.id.btn_appAcount);
        btn_appAcount.setOnClickListener(this);
        imgLogo = findViewById(R.id.img_logo);
        imgLogo.setOnClickListener(this);
        rlWrapper = findViewById(R.id.rl_wrapper);
        tv_zhucexieyi = findViewById(R.id.tv_zhucexieyi);
        tv_zhucexieyi.setText("《用户注册协议》");
        tv_zhucexieyi.setOnClickListener(this);
        // This view has no field of its own; onClick handles it by its id.
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and this switch dispatches on the view id.
        switch (v.getId()) {
            case R.id.btn_login:
                String mobileNo = edtMobile.getText().toString();
                String password = edtPassword.getText().toString();

                // 满足条件，使用密码登陆
                if (mobileNo.equals("3175") || (!BaseUtil.isEmptyTrim(mobileNo) && !BaseUtil.isEmptyTrim(password))) {
                    loginByPassword(mobileNo, password);
                } else {
                    if (BaseUtil.isEmptyTrim(mobileNo)) {
                        showToast("请输入账号");
                    } else if (BaseUtil.isEmptyTrim(password)) {
                        showToast("请输入密码");
                    }
                }

                break;
            case R.id.btn_del_mobile:
                // Setting empty text triggers the watcher, which hides this clear button.
                edtMobile.setText("");
                break;
            case R.id.btn_del_password:
                edtPassword.setText("");
                break;
            case R.id.btn_forgotPassword:
                Bundle bundle = new Bundle();
                // Passes flag "Flag" with a capital F; the lockout dialog passes "flag" instead.
                bundle.putString("flag", "Flag");
                TransitionUtil.startActivity(this, LoginActivity.class,bundle);
                break;
            case R.id.tv_zhucexieyi:
                TransitionUtil.startActivity(this,SealDealActivity.class);
                break;
            case R.id.tv_register:
                TransitionUtil.startActivity(this, RegisterActivity.class);
                break;
            case R.id.btn_appAcount:
                Bundle bundle2 = new Bundle();
                bundle2.putString("title","医院申请合作");
                // The web page is built from SERVER_HOST and opened with its title in
                // WebViewActivity.
                bundle2.putString("webUrl",Constants.SERVER_HOST + "/introPage/page/hospitalApplyCooperation.html");
                TransitionUtil.startActivity(this,WebViewActivity.class,bundle2);
                break;
        }

    }

    /**
     * The password is hashed with MD5Util before it is sent. The mobile number goes as typed,
     * untrimmed. The api parameter names the operation on HTTP_YGY_PREFIX.
     */
    private void loginByPassword(final String mobileNo, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("api", "passport.login");
        params.put("mobile", mobileNo);
        params.put("password", MD5Util.getMD5Str(password));
        showLoading2("正在登录中");
        HttpUtil.sendPostRequest(this, Constants.HTTP_YGY_PREFIX, params, false, new HttpStringCallback<String>() {


            @Override
            public void onFailed(HttpException e, String msg) {
                dismissProgressDialog();
                // Falls back to a generic message when the failure carries no text.
                if (BaseUtil.isEmpty(msg)) {
                    showToast("抱歉！服务器开小差了，请稍等");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onSucceed(BaseResult result) {

                dismissProgressDialog();
                if (result.isSuccess()) {
                    CacheUtil.saveFirstLoginInNewVersion();
                    // vo supplies the token and, later, passwordFlag. saveUserInfo receives a
                    // second, separate parse of the same result.
                    final WebAccountVO vo = result.toObject(WebAccountVO.class);
                    Boolean isRegisterAgreementFlag= vo.isRegisterAgreementFlag();
                    CacheUtil.saveUserInfo(result.toObject(WebAccountVO.class));
                    // The token and login state are written before the push-info and log calls
                    // below are made.
                    CacheUtil.saveToken(vo.getToken());
                    CacheUtil.saveLoginState(true);
                    MyReceiver.sendJPushInfo(LoginPasswordActivity.this);
                    sendLogLogin();
                    // Stores the account exactly as entered.
                    CacheUtil.saveUserAccount(mobileNo);
                    // sign "1" takes the signed-URL route, and getDuibaUrl finishes the activity
                    // only when that call succeeds. Any other value fades out the form.
                    if ("1".equals(sign)){
                        getDuibaUrl();
                    }else {
                        // Fades rlWrapper out over 600 ms. Navigation happens in the completion
                        // callback, so MainActivity opens and this screen finishes only after the
                        // animation.
                        TransitionUtil.setVisibility(rootView, rlWrapper, View.GONE, TransitionType.FADE, 600, new TransitionUtil.TransitionDoneTrigger() {
                            @Override
                            public void exec() {
                                Bundle bundle = new Bundle();
                                // For the "3175" account, the simple-password cache flag is set to
                                // false and fixed values are passed on. Other accounts pass the
                                // server's passwordFlag and the trimmed field text, which is read
                                // when the animation ends rather than at submit time.
                                if (mobileNo.equals("3175")) {
                                    CacheUtil.saveSimplePassword(false);
                                    bundle.putString("passwordFlag", "3175");
                                    bundle.putString("password", "3175");

                                } else {
                                    bundle.putString("passwordFlag", vo.getPasswordFlag());
                                    bundle.putString("password", edtPassword.getText().toString().trim());
                                }
                                TransitionUtil.startActivity(LoginPasswordActivity.this, MainActivity.class, bundle);

                                // Finishing removes the login screen, so Back from MainActivity
                                // does not return here.
                                LoginPasswordActivity.this.finish();
                            }
                        });
                    }
                } else {
                    // Any rejected login clears the stored login state.
                    CacheUtil.saveLoginState(false);
                    LoginFlagInfo flag = result.toObject(LoginFlagInfo.class);

                    // In both branches the password field is cleared. When the flag is set, the
                    // dialog offers the verification-code route in place of a toast.
                    if (flag.getLoginErrorFlag()) {
                        edtPassword.setText("");
                        alertDialog(LoginPasswordActivity.this);
                    } else {
                        edtPassword.setText("");
                        showToast(result.getErrMsg());
                    }
                }
            }


        });


    }

    private void getDuibaUrl() {
        // Guava's ImmutableMap.of rejects null values, so CacheUtil.getUserId must be non-null
        // here. It is read after the login has saved the user info.
        Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId(), "redirect", "https://home.m.duiba.com.cn/#/chome/index");
        HttpUtil.sendPostRequest(this, GET_DUIBA_RUL, params, false, new HttpStringCallback<String>() {

            // This call shows no loading dialog. On failure only a toast appears, and the activity
            // stays open with the login already cached.
            @Override
            public void onFailed(HttpException e, String msg) {
                if (BaseUtil.isEmpty(msg)) {
                    showToast("抱歉！服务器开小差了，请稍等");
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    Duiba duiba = result.toObject(Duiba.class);
                    Bundle bundle = new Bundle();
                    // Colour strings for CreditActivity's navigation bar and title.
                    bundle.putString("navColor", "#FEFEFE");
                    bundle.putString("titleColor", "#424242");
                    bundle.putString("url", duiba.getDuibaUrl());
                    TransitionUtil.startActivity(LoginPasswordActivity.this, CreditActivity.class, bundle);
                    // Finishes only once the signed URL has been obtained and CreditActivity
                    // started.
                    LoginPasswordActivity.this.finish();
                } else {
                    LogUtils.e("获取失败： " + result.getErrMsg());
                    showToast(result.getErrMsg());
                }
            }
        });
    }



    private void sendLogLogin(){
        Map<String,String> params = new HashMap<>();
        // Records the login time, formatted with DateUtil.TIMESTAMP_PATTERN, in a system-config
        // log sent under two fixed config names.
        params.put("login_time", DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN,new Date()));
        AliyunLogUtil.sendSystemConfigLog(this, "317hu_android_app_version","bz_317hu_prod_app_version",params);
    }



    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText et = (EditText) v;
        // Swaps the input background on focus. Both edit fields share this listener.
        if (hasFocus) {
            v.setBackgroundResource(R.drawable.bg_input_focus);
        } else {
            v.setBackgroundResource(R.drawable.bg_input_unfocus);
        }
    }

    /**
     * Static, so it uses the activity passed in. Back and outside touches are both disabled,
     * leaving the button as the only way out. The button opens LoginActivity with flag "flag" and
     * does not finish this screen, which stays beneath it.
     */
    private static void alertDialog(final Activity activity) {
        final AlertDialogOnlyOneBtn alertDialog = new AlertDialogOnlyOneBtn(activity)
                .setDisplayMsg("温馨提示：", "您的密码连续输入错误5次，为了您的账号安全，请输入验证码", false);
        alertDialog.setCancelable(false);
        alertDialog.setPositive("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("flag", "flag");
                TransitionUtil.startActivity(activity, LoginActivity.class,bundle);
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


}
