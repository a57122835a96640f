/*
 * Verifies a mobile number by SMS code and passes it on, with the openId, accessToken and type
 * extras, to the next screen. The isFromBind extra only changes the title here and is forwarded.
 * Tapping send validates the number and POSTs it with openId, and only a successful reply starts
 * the countdown. Tapping register validates both fields and calls the check endpoint. Error code
 * "0" continues to RegisterSetPasswordActivity and "13" to LoginPasswordActivity; other replies
 * only show the server message. The agreement link opens SealDealActivity.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.SealDealActivity;
import com.evnotra.nurseforshulan.ui.TimeCountButton2;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private ViewGroup rootView;
    private EditText editMobile;
    private EditText editVerifyCode;
    private Button btnSendVerifyCode;
    private Button btnRegister;
    private TextView tvZhucexieyi;
    private TimeCountButton2 timer;

    private String accessToken;
    private String openId;
    private String type;
    private boolean isFromBind;

    private String POST_REG_VERIFY_CODE_URL = Constants.USER_CENTER_HOST + "/userCentral-web/user/openRegister/sendVerifica";
    private String CHECK_CODE_URL = Constants.USER_CENTER_HOST + "/userCentral-web/user/openRegister/verifyCode";

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The root view is inflated once and reused if setUpUI runs again.
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_register, null);
        }
        setContentView(rootView);
        setTitle("注册");

        // Missing extras default to empty strings and false; these values are sent to the server
        // and forwarded unchanged to the next screen.
        accessToken = getBundle().getString("accessToken", "");
        openId = getBundle().getString("openId", "");
        type = getBundle().getString("type", "");
        isFromBind = getBundle().getBoolean("isFromBind", false);
        if(isFromBind){
            setTitle("绑定手机号");
        }else{
            setTitle("注册");
        }

        initView();
    }

    private void initView() {
        editMobile = findViewById(R.id.edit_mobile);
        editVerifyCode = findViewById(R.id.edit_verify_code);
        btnSendVerifyCode = findViewById(R.id.btn_send_verifycode);
        btnSendVerifyCode.setOnClickListener(this);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);
        tvZhucexieyi = findViewById(R.id.tv_zhucexieyi);
        tvZhucexieyi.setOnClickListener(this);


        // The countdown wraps the send button and is started only when the server accepts a code
        // request, not when the request is sent.
        timer = new TimeCountButton2(btnSendVerifyCode, 60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhucexieyi://注册协议
                TransitionUtil.startActivity(this, SealDealActivity.class);
                break;
            case R.id.btn_send_verifycode: {// 发送验证码
                String mobile = editMobile.getText().toString();
                // Blank input is rejected before the format check so the user gets a specific
                // message; a badly formatted number is also cleared from the field.
                if (BaseUtil.isEmptyTrim(mobile)) {
                    showToast("请输入手机号");
                    return;
                }
                if (!RegexUtil.checkPhone(mobile)) {
                    showToast("手机号格式不正确，请重新输入");
                    editMobile.setText("");
                    return;
                }
                showLoading2("正在获取验证码");
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("openId", openId);

                HttpUtil.sendPostRequest(this, POST_REG_VERIFY_CODE_URL, params, false, new HttpStringCallback<String>(){
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        dismissProgressDialog();
                        showToast("获取失败");
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        // Both outcomes show the server's errMsg, but only success starts the
                        // countdown.
                        if (result.isSuccess()) {
                            timer.start();
                            showToast(result.getErrMsg());
                        } else {
                            showToast(result.getErrMsg());
                        }
                    }
                });
                break;
            }
            case R.id.btn_register: { // 注册
                final String mobileNo = editMobile.getText().toString();
                String verifyCode = editVerifyCode.getText().toString();

                // Only the format check guards the number here, and the code just has to be
                // non-blank; any further checking is left to the server.
                if (!RegexUtil.checkPhone(mobileNo)) {
                    showToast("手机号格式不正确");
                    return;
                } else if (BaseUtil.isEmptyTrim(verifyCode)) {
                    showToast("请输入验证码");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileNo);
                params.put("vCode", verifyCode);
                params.put("openId", openId);
                params.put("type", type);
                showLoading2("验证中");
                // These are sent as GET query parameters, unlike the POST used to request the
                // code.
                HttpUtil.sendGetRequest(this, CHECK_CODE_URL, params, false, new HttpStringCallback<String>() {
                    @Override
                    public void onFailed(HttpException exception, String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onSucceed(BaseResult result) {
                        dismissProgressDialog();
                        if(result.isSuccess()){
                            // With error code "0", the number and every incoming extra are
                            // forwarded under the keys written here, "mobieNo" spelled as shown,
                            // so the receiver must read these same keys; this screen then closes.
                            if(result.getErrCode().equals("0")){
                                Bundle bundle = new Bundle();
                                bundle.putString("mobieNo", mobileNo);
                                bundle.putString("openId", openId);
                                bundle.putString("accessToken", accessToken);
                                bundle.putString("type", type);
                                bundle.putBoolean("isFromBind", isFromBind);
                                TransitionUtil.startActivity(RegisterActivity.this, RegisterSetPasswordActivity.class, bundle);
                                finish();
                            }else if(result.getErrCode().equals("13")){
                                showToast(result.getErrMsg());
                                Bundle bundle = new Bundle();
                                bundle.putString("mobieNo",editMobile.getText().toString());
                                bundle.putString("pwd", "");
                                bundle.putString("openId", openId);
                                bundle.putString("accessToken", accessToken);
                                bundle.putBoolean("isFromReg", true);
                                TransitionUtil.startActivity(RegisterActivity.this, LoginPasswordActivity.class, bundle);
                                finish();
                            }else{
                                showToast(result.getErrMsg());
                            }
                        }else{
                            showToast(result.getErrMsg());
                            editVerifyCode.setText("");
                        }
                    }
                });

                break;
            }
            default:
                break;
        }
    }

}
