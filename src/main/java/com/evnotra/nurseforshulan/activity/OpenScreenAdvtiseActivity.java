/*
 * Splash screen shown at start-up; it leads to MainActivity. setUpUI builds a skip-button
 * countdown and requests the start image. onResume posts message 100 with a 3000 ms delay and
 * starts the countdown, and onPause removes the message. Three events lead on: the delayed
 * message, a tap on skip, or a failed image request, which clicks skip. Each one opens
 * MainActivity and finishes this screen, and the skip path first removes the pending message so
 * MainActivity is not opened twice.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.receiver.jpush.MyReceiver;
import com.evnotra.nurseforshulan.ui.view.SkipButton;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.ConfigImage;
import com.evnotra.nurseforshulan.vo.Duiba;
import com.google.common.collect.ImmutableMap;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏页广告界面
 */
public class OpenScreenAdvtiseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_openScreenAd;		//开屏广告
	private Button btn_Skip;				//跳过按钮
	/**
	 * The 3000L given to this button matches the delay posted in onResume.
	 */
	private SkipButton skipButton;			//跳过按钮倒计时
	private List<ConfigImage> adList;
	//获取开屏广告图地址
	private String GET_ADVERTISE_OPEN_SCREEN=Constants.HTTP_REQUEST_PREFIX+ "/care-nurse/configImage/query/byType";
	//获取兑吧链接
	private String GET_DUIBA_RUL=Constants.HTTP_REQUEST_PREFIX+ "/care-nurse/duiba/buildUrlWithSign";
	
	@Override
	public void setUpUI(Bundle savedInstanceState) {
		View view = getLayoutInflater().inflate(R.layout.activity_open_screen_advtise, null);
		setContentView(view);
		disableSlideBack();
		//去掉标题栏
		setTitleVisibility(View.GONE);
		//初始化控件
		iv_openScreenAd = findViewById(R.id.iv_openScreenAd);
		btn_Skip = findViewById(R.id.btn_Skip);
		btn_Skip.setOnClickListener(this);
		//创建跳过按钮
		skipButton = new SkipButton(btn_Skip, 3000L, 100L, R.drawable.bg_black_round, R.drawable.bg_black_round);
		//获取广告图
		getAdvertise();
	}

	
	@Override
	protected void onResume() {
		// Runs on every resume. A logged-in user's push information is sent each time, and the
		// auto-jump timer starts again.
		super.onResume();
		//用户登陆了就上传JPush信息
		if (CacheUtil.getLoginState()) {
			MyReceiver.sendJPushInfo(this);
		}
		//延时自动跳转
		handler.sendEmptyMessageDelayed(100, 3000L);
		//启动跳过按钮倒计时
		skipButton.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The auto-jump is posted again in onResume, so a splash left or sent to the background
		// opens nothing.
		handler.removeMessages(100);
	}
	
	/**
	 * 创建handler
	 */
	private Handler handler=new Handler(){
		// Message 100 is the auto-jump. If CacheUtil reports no first login for the current
		// version name, the saved login state is set to false; both branches then open
		// MainActivity. finish() keeps the splash off the back stack.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					String versionName=CommonUtil.getVersionName(NurseApplicationContext.getContext());
					boolean flag=CacheUtil.hasFirstLoginInNewVersion(versionName);
					if (!flag) {
						CacheUtil.saveLoginState(false);
						TransitionUtil.startActivity(OpenScreenAdvtiseActivity.this, MainActivity.class);
					}else{
						TransitionUtil.startActivity(OpenScreenAdvtiseActivity.this, MainActivity.class);
					}
					finish();
					break;
	
				default:
					break;
			}
		};
	};
	
	
	/**
	 * 获取APP广告图
	 */
	private void getAdvertise() {
		// Asks for the APP_START_IMAGE type, passing allShow "0" and the app's version name.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "APP_START_IMAGE");
		params.put("allShow", "0");
		params.put("version",
				CommonUtil.getVersionName(NurseApplicationContext.getContext()));

		HttpUtil.sendPostRequest(this, GET_ADVERTISE_OPEN_SCREEN, params, false,
				new HttpStringCallback<String>() {

					@Override
					public void onFailed(HttpException exception, String msg) {
						// The toast shows the failure message. The skip click then leaves at once
						// instead of waiting for the 3000 ms message.
						OpenScreenAdvtiseActivity.this.showToast(msg);
						Log.e("获取广告===", "============failed=======");
						// 失败时调用跳过按钮点击事件
						btn_Skip.performClick();
					}

					@Override
					public void onSucceed(BaseResult result) {
						// The image shown comes from the app's own drawables; the result body is
						// not read.
						iv_openScreenAd.setImageResource(R.drawable.splash_bg);
					}
				});
	}
	/**
	 * 获取兑吧url地址
	 */
	private void getDuibaUrl(){
		Map<String,String> params=ImmutableMap.of("accountId",CacheUtil.getUserId(), "redirect","https://home.m.duiba.com.cn/#/chome/index"); 

   HttpUtil.sendPostRequest(this, GET_DUIBA_RUL, params, false,
			new HttpStringCallback<String>() {

				@Override
				public void onFailed(HttpException exception, String msg) {
					
				}

				@Override
				public void onSucceed(BaseResult result) {
					// On success the pending auto-jump is removed, so only the credit screen
					// opens. That screen gets its colours and the URL from the response, and the
					// splash then finishes.
					if (result.isSuccess()) {
						handler.removeMessages(100);
						Duiba duiba=result.toObject(Duiba.class);
						Bundle bundle=new Bundle();
						bundle.putString("navColor", "#FEFEFE");
						bundle.putString("titleColor", "#424242");
						bundle.putString("url", duiba.getDuibaUrl());
						TransitionUtil.startActivity(OpenScreenAdvtiseActivity.this, CreditActivity.class,bundle);
						finish();
					}else{
						// On a server-side failure only a log line is written, and the normal
						// auto-jump still goes ahead.
						LogUtils.e("获取失败： "+result.getErrMsg());
					}
					
				}
			});

}

	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Same as the delayed message, except the pending message 100 is removed first.
			case R.id.btn_Skip:
				//停止handler消息
				handler.removeMessages(100);
				String versionName=CommonUtil.getVersionName(NurseApplicationContext.getContext());
				boolean flag=CacheUtil.hasFirstLoginInNewVersion(versionName);
				if (!flag) {
					CacheUtil.saveLoginState(false);
					TransitionUtil.startActivity(this, MainActivity.class);
				}else{
					TransitionUtil.startActivity(this, MainActivity.class);
				}
				finish();
				break;
	
			default:
				break;
		}
	}
}
