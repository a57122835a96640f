/*
 * Collects a display name and a twice-typed password for the phone number handed in by the
 * previous screen. It checks them locally, posts them with the openId to the user-center register
 * endpoint, and when the error code is "0" forwards to LoginPasswordActivity. setUpUI must run
 * first, because it reads the mobieNo, accessToken, openId and isFromBind extras that postRegister
 * and directLogin send on later. isFromBind only changes the button label and the success toast;
 * the request is the same either way.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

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

public class RegisterSetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtUserName;
    private EditText edtPassword1;
    private EditText edtPassword2;
    private Button btnRegister;
    private ImageButton btnBack;
    private ViewGroup rootView;
    /**
     * Full endpoint path appended to Constants.USER_CENTER_HOST, fixed when the instance is
     * created.
     */
    private String GET_REGISTER_URL = Constants.USER_CENTER_HOST
            + "/userCentral-web/user/openRegister/registerAccount";
    private String mobieNo;
    private String accessToken;
    private String openId;
    private boolean isFromBind;//是否是从绑定界面传过来

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        // The inflated root is kept in rootView, so a later setUpUI call on the same instance
        // reuses it instead of inflating again.
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.activity_register_set_pwd, null);
        }
        setContentView(rootView);
        setTitleVisibility(View.GONE);
        // Missing extras default to empty strings and false, so the request map and the next
        // screen's bundle get "" rather than null for mobile, token and openId.
        mobieNo = getBundle().getString("mobieNo", "");
        accessToken = getBundle().getString("accessToken", "");
        openId = getBundle().getString("openId", "");
        isFromBind = getBundle().getBoolean("isFromBind",false);

        initView();

    }

    public void initView() {
        edtUserName = findViewById(R.id.edt_user_name);
        edtPassword1 = findViewById(R.id.edt_password1);
        edtPassword2 = findViewById(R.id.edt_password2);
        btnRegister = findViewById(R.id.btn_register);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        if(isFromBind){
            btnRegister.setText("确定");
        }else{
            btnRegister.setText("注册");
        }
    }

    public void postRegister() {
        // Validates again here, so any caller gets the format checks; when checkFormat returns
        // false nothing is sent and its toast names the first rule that failed.
        if (checkFormat()) {
            showLoading2("");
            Map<String, String> map = new HashMap<String, String>();
            map.put("mobile", mobieNo);
            map.put("name", edtUserName.getText().toString());
            // Both password fields go through MD5Util.getMD5Str before sending, so the server
            // receives two digests, which match because checkFormat required equal plain text.
            map.put("password1", MD5Util.getMD5Str(edtPassword1.getText().toString()));
            map.put("password2", MD5Util.getMD5Str(edtPassword2.getText().toString()));
            map.put("openId", openId);
            HttpUtil.sendPostRequest(RegisterSetPasswordActivity.this, GET_REGISTER_URL, map,
                    false, new HttpStringCallback<String>() {

                        @Override
                        public void onFailed(HttpException exception, String msg) {
                            dismissProgressDialog();
                            showToast("获取失败");
                        }

                        @Override
                        public void onSucceed(BaseResult result) {
                            dismissProgressDialog();
                            // Registration counts as done only when isSuccess() is true and
                            // errCode is "0"; a success result with any other code shows that code
                            // as a toast, and a failed result shows its errMsg.
                            if (result.isSuccess()) {
                                if (result.getErrCode().equals("0")) {
                                    directLogin();
                                } else {
                                    showToast("" + result.getErrCode());
                                }
                            } else {
                                showToast(result.getErrMsg());
                            }
                        }
                    });
        }

    }

    // 直接登录
    public void directLogin() {
        if(isFromBind){
            showToast("手机绑定成功");
        }else{
            showToast("密码设置成功");
        }
        Bundle bundle = new Bundle();
        bundle.putString("mobieNo", mobieNo);
        // The next screen gets the typed password from the first field (not its digest), the
        // original token and openId, and isFromReg set to true.
        bundle.putString("pwd", edtPassword1.getText().toString());
        bundle.putString("openId", openId);
        bundle.putString("accessToken", accessToken);
        bundle.putBoolean("isFromReg", true);
        TransitionUtil.startActivity(RegisterSetPasswordActivity.this, LoginPasswordActivity.class,
                bundle);
        // Finishing takes this form off the back stack, so Back from the login screen does not
        // return to it.
        finish();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: name, password, repeat,
     * equality, length 6 to 20, then RegexUtil.checkPasswd. For example, matching entries "abc12"
     * stop at the length rule, since five characters is under 6.
     */
    public boolean checkFormat() {
        boolean valid = false;

        String userName = edtUserName.getText().toString();
        String pwd1 = edtPassword1.getText().toString();
        String pwd2 = edtPassword2.getText().toString();
        if (BaseUtil.isEmpty(userName)) {
            showToast("请输入姓名");
        } else if (BaseUtil.isEmpty(pwd1)) {
            showToast("请输入密码");
        } else if (BaseUtil.isEmpty(pwd2)) {
            showToast("请重复输入密码");
        } else if (!pwd1.equals(pwd2)) {
            showToast("两次密码不一致");
        } else if (pwd1.length() < 6 || pwd1.length() > 20) {
            showToast("密码长度必须为6-20位");
        } else if (!RegexUtil.checkPasswd(pwd1)) {
            showToast("您的密码必须包含字母和数字！");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.btn_register:
                // A valid form is checked here and again in postRegister; an invalid one shows its
                // toast once and sends nothing.
                if (checkFormat()) {
                    postRegister();
                }
                break;
        }
    }

}
