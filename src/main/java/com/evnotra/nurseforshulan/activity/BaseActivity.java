package com.evnotra.nurseforshulan.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.utils.CacheUtil;

/**
 * Base of the app's screens: a title bar (back, title, a compound title with an image, right text
 * and right image) above the content that setContentView puts in, the loading dialog and toasts.
 * Subclasses build their screen in setUpUI, called from onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {
    private View titleBar;
    private View backView;
    private TextView titleTV;
    private ImageView btnImage;
    private View compoundTitleLayout;
    private ImageView compoundImage;
    private TextView compoundTitleNameTxt;
    private TextView rightTextView;
    private ImageView rightImageView;
    private FrameLayout content;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base);
        titleBar = findViewById(R.id.base_title_bar);
        backView = findViewById(R.id.base_back);
        titleTV = findViewById(R.id.base_title);
        btnImage = findViewById(R.id.base_btn_image);
        compoundTitleLayout = findViewById(R.id.base_compound_title);
        compoundImage = findViewById(R.id.base_compound_image);
        compoundTitleNameTxt = findViewById(R.id.base_compound_name);
        rightTextView = findViewById(R.id.base_right_text);
        rightImageView = findViewById(R.id.base_right_image);
        content = findViewById(R.id.base_content);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setUpUI(savedInstanceState);
    }

    public abstract void setUpUI(Bundle savedInstanceState);

    @Override
    public void setContentView(int layoutResID) {
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, content, true);
    }

    @Override
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view);
    }

    /** The intent's extras; an empty bundle when there are none. */
    public Bundle getBundle() {
        Bundle bundle = getIntent().getExtras();
        return bundle == null ? new Bundle() : bundle;
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public TextView getTitleTV() {
        return titleTV;
    }

    public void setTitleVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public View getBackView() {
        return backView;
    }

    public void setBackViewGone() {
        backView.setVisibility(View.GONE);
    }

    /** The image shown in the title bar's left corner in place of the back arrow. */
    public ImageView getBtnImage() {
        backView.setVisibility(View.GONE);
        btnImage.setVisibility(View.VISIBLE);
        return btnImage;
    }

    public View getCompoundTitleLayout() {
        return compoundTitleLayout;
    }

    public ImageView getCompoundImage() {
        return compoundImage;
    }

    public TextView getCompoundTitleNameTxt() {
        return compoundTitleNameTxt;
    }

    public TextView getRightTextView() {
        rightTextView.setVisibility(View.VISIBLE);
        return rightTextView;
    }

    public void setRightText(String text) {
        getRightTextView().setText(text);
    }

    public void setRightTextGone() {
        rightTextView.setVisibility(View.GONE);
    }

    public ImageView getRightImageView() {
        rightImageView.setVisibility(View.VISIBLE);
        return rightImageView;
    }

    public void setRightImageViewClickListener(View.OnClickListener listener) {
        getRightImageView().setOnClickListener(listener);
    }

    /** The screens have no slide-back gesture, so there is nothing to turn off. */
    public void disableSlideBack() {
    }

    /** Whether the screen may be captured (screenshots, recent-apps thumbnail). */
    public void setCanCapture(boolean canCapture) {
        if (canCapture) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** True for the trial account "3175", which may look around but not submit. */
    public boolean is3175() {
        return "3175".equals(CacheUtil.getUserAccountt());
    }

    public void show3175Warn() {
        showToast("体验账号不能交卷，请使用本人账号登录");
    }

    /** True when the nurse is bound to no hospital. */
    public boolean loginUnbind() {
        return "0".equals(CacheUtil.getHospitalId());
    }

    public void showLoading2(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    /** The loading dialog that back cannot close. */
    public void showLoading2Uncanceled(String msg) {
        showLoading2(msg);
        progressDialog.setCancelable(false);
    }

    public void showLoadingDiag(String msg) {
        showLoading2(msg);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
