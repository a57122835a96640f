package com.evnotra.nurseforshulan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentQuanquanQRCodeActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentUnbindHospitalActivity;
import com.evnotra.nurseforshulan.adapter.PopupMeHsptAdapter;
import com.evnotra.nurseforshulan.annotation.AbstractGuideViewHandler;
import com.evnotra.nurseforshulan.annotation.ActionLog;
import com.evnotra.nurseforshulan.annotation.AnnotationScanner;
import com.evnotra.nurseforshulan.annotation.GuideView;
import com.evnotra.nurseforshulan.personal_center.activity.CreditActivity;
import com.evnotra.nurseforshulan.personal_center.activity.EducationCourseForMyActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MessageCenterActivity;
import com.evnotra.nurseforshulan.personal_center.activity.ModifyPersonalInfoActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountGoldDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAccountPointDetailActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyAttentionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyBloomActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCollectionActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyCourseActivity;
import com.evnotra.nurseforshulan.personal_center.activity.MyOrdersActivity;
import com.evnotra.nurseforshulan.personal_center.activity.PeopleManageActivity;
import com.evnotra.nurseforshulan.personal_center.activity.SettingActivity;
import com.evnotra.nurseforshulan.personal_center.adapter.MyCenterLayoutAdapter;
import com.evnotra.nurseforshulan.personal_center.adapter.MyCenterLineLayoutAdapter;
import com.evnotra.nurseforshulan.report.activity.HsptDataReportActivity;
import com.evnotra.nurseforshulan.report.activity.MyDataReportActivity;
import com.evnotra.nurseforshulan.training.NurseTrainingActivity;
import com.evnotra.nurseforshulan.ui.view.MyGridView;
import com.evnotra.nurseforshulan.ui.view.NoScrollListView;
import com.evnotra.nurseforshulan.ui.view.RoundImageView;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.ConstantUrls;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.StringUtils;
import com.evnotra.nurseforshulan.utils.SwitchHsptUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.Duiba;
import com.evnotra.nurseforshulan.vo.FindFundsRespDTO;
import com.evnotra.nurseforshulan.vo.Hospital;
import com.evnotra.nurseforshulan.vo.MyCenterLayoutVo;
import com.evnotra.nurseforshulan.vo.PointCountAndGoldCount;
import com.evnotra.nurseforshulan.vo.WebAccountVO;
import com.google.common.collect.ImmutableMap;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActionLog(currentId = "3")
@GuideView(drawables = {R.drawable.guide17})
public class HomeMeActivity0 extends BaseActivity implements View.OnClickListener {
    private NoScrollListView listview;
    private RelativeLayout rlType1;
    private RelativeLayout rlType2;
    private RelativeLayout rlType3;
    private RelativeLayout rlType4;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private RelativeLayout rl4;
    private RelativeLayout rl5;
    private TextView tvMyOrders;
    private TextView tvCoin;
    private TextView tvMoney;
    private TextView tvBloom;
    private TextView tvScanningCode;
    private RoundImageView userHead;
    private TextView tvNurseName;
    private RelativeLayout rlMoney;
    private RelativeLayout rlCoin;
    @ActionLog(currentId = "312")
    private RelativeLayout rlBloom;
    private MyGridView gridView;
    private MyCenterLayoutAdapter layoutAdapter;
    private MyCenterLineLayoutAdapter lineLayoutAdapter;
    private TextView tvHsptName;
    private PopupWindow hsptPopup;
    private LocalBroadcastManager manager;
    private String GET_MY_GOLD_COUNT = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/account/gold/andPoint/count";
    private String GET_DUIBA_RUL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/duiba/buildUrlWithSign";
    private String GET_MY_LAYOUT = Constants.SERVER_HOST + "/api/catalogs";
    private String GET_MY_GOIN_COUNT = Constants.TRADE_CENTER_HOST + "/trade-center-web/tradecenter/app/funds";
    private String GET_ORDER_NUM = Constants.TRADE_CENTER_HOST + "/trade-center-web/tradecenter/app/orders/variousNum";
    private ReloadNurseInfo reloadNurseInfo = new ReloadNurseInfo();
    private ReloadNewMsgCountByConditionReceiver reloadNewMsgCountByCondition = new ReloadNewMsgCountByConditionReceiver();
    private BadgeView badgeMessage;
    private PointCountAndGoldCount pointCountAndGoldCount;
    private View dotUndoneOrders;
    private List<MyCenterLayoutVo> layouts = new ArrayList<>();
    private List<MyCenterLayoutVo> layoutsGrid;
    private List<MyCenterLayoutVo> layoutsList;
    private int newMsgCount;          // 系统消息 + 护理培训新消息
    private int undoneOrderCount;     // 未处理的订单数量

    // Minimum gap in milliseconds between two points-mall requests; see getDuibaUrl.
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    // Shown and passed on until initMyCoin succeeds, so the money detail screen receives this text
    // if the balance request never succeeds.
    private String strMoney = "¥0";

    // The receivers are registered before the views exist. Their callbacks call loadData and
    // initNewMessageSign, which use the views, so a broadcast must not arrive before initViews
    // finishes.
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_home_me, null);
        setContentView(view);
        disableSlideBack();
        manager = LocalBroadcastManager.getInstance(this);
        
        setTitleVisibility(View.GONE);

        // Local broadcasts only. Each registration here must stay paired with the unregister in
        // onDestroy.
        manager.registerReceiver(reloadNurseInfo, new IntentFilter("RELOAD_NURSE_INFO"));
        manager.registerReceiver(reloadNewMsgCountByCondition, new IntentFilter("RELOAD_BADGE_NEW_MSG_BY_CONDITION"));
        registerObservers(true);
        initViews();
        loadData();
        AnnotationScanner.inject(this);
        AbstractGuideViewHandler.ViewHelper.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counters are zeroed before the refresh requests go out, so the red dot depends only
        // on this round's answers and not on counts from an earlier visit.
        newMsgCount = 0;
        undoneOrderCount = 0;
        loadData();
        initMyGoldCoin();
        initMyCoin();
        getLayout();
        initOrdersSign();
        initHsptPopup();
    }

    public void initMyCoin() {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", CacheUtil.getUserId());
        params.put("fundType", "1");
        HttpUtil.sendGetRequest(this, GET_MY_GOIN_COUNT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {

            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    FindFundsRespDTO vo = result.toObject(FindFundsRespDTO.class);
                    // balanceFee is divided by 100.0 before formatting, so 12345 becomes 123.45.
                    // strMoney keeps the result for the money detail screen.
                    strMoney = "¥" + StringUtils.formatMoneyNumber(vo.getBalanceFee() / 100.0);
                    tvMoney.setText(strMoney);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        });
    }

    private void initMyGoldCoin() {
        Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId());
        HttpUtil.sendGetRequest(this, GET_MY_GOLD_COUNT, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {

            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {

                    pointCountAndGoldCount = result.toObject(PointCountAndGoldCount.class);
                    // An empty point or flower count is shown as "0" instead of an empty label.
                    if (BaseUtil.isEmpty(pointCountAndGoldCount.getPointCount())) {
                        tvCoin.setText("0");
                    } else {
                        tvCoin.setText(pointCountAndGoldCount.getPointCount());
                    }
                    if (BaseUtil.isEmpty(pointCountAndGoldCount.getFlowerCount())) {
                        tvBloom.setText("0");
                    } else {
                        tvBloom.setText(pointCountAndGoldCount.getFlowerCount());
                    }
                } else {
                    // A non-success reply only logs, leaving the previous counts on screen.
                    LogUtils.e("获取失败： " + result.getErrMsg());
                }
            }
        });
    }

    private void initOrdersSign() {
        Map<String, String> params = new HashMap<>();
        // Status values are joined with ";" in one parameter.
        params.put("tradeType", "2");
        params.put("status", "1;2");
        params.put("customerId", CacheUtil.getUserId());
        HttpUtil.sendGetRequest(this, GET_ORDER_NUM, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {
                
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // countOrders must be present; getInteger returns an Integer, and a missing
                    // value cannot be unboxed into the int field.
                    undoneOrderCount = result.getAsJsonObject().getInteger("countOrders");
                    // The dot is shared by orders and messages: it shows when either count is
                    // above zero. A message count that arrives later can turn it on, but only this
                    // callback turns it off.
                    if (undoneOrderCount > 0 || newMsgCount > 0) {
                        dotUndoneOrders.setVisibility(View.VISIBLE);
                    } else {
                        dotUndoneOrders.setVisibility(View.GONE);
                    }
                } else {
                    // A non-success reply hides the dot even when messages are pending. A
                    // transport failure leaves the dot as it was.
                    dotUndoneOrders.setVisibility(View.GONE);
                }
            }
        });
    }

    // Recomputes newMsgCount as a chain: the nurse message count is read, then the training count
    // is requested and added to it, and only that second callback calls setRedDotVisibility. A
    // failed first request still continues to the training count, so the dot can reflect the
    // training messages alone.
    private void initNewMessageSign() {
        // Reset first so the training count added later starts from zero rather than piling onto a
        // previous total.
        newMsgCount = 0;

        Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId(), "systemMsgFlag", "0,1,2,3,7");
        HttpUtil.sendGetRequest(this, ConstantUrls.GET_UNREAD_MSG_COUNT_FROM_NURSE, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {
                getUnreadMsgCountFromTrain(); // 继续获取护理培训消息数量
            }

            @Override
            public void onSucceed(BaseResult result) {
                setMsgCenterBadgeView();
                getUnreadMsgCountFromTrain(); // 继续获取护理培训消息数量
                
                if (result.isSuccess()) {
                    // The data must be a plain integer string; Integer.parseInt throws on anything
                    // else, including an empty value.
                    newMsgCount = Integer.parseInt(result.getData());
                } else {
                    LogUtils.e("获取未读消息数错误： " + result.getErrMsg());
                }
            }
        });
    }

    // Runs on every resume and builds a fresh popup each time, so the hospital list reflects the
    // cached user info at that moment. With one hospital or none, the arrow is removed and no new
    // popup is built.
    private void initHsptPopup() {
        tvHsptName.setText(CacheUtil.getUserInfo().getHospital().getName());
        final List<Hospital> list = CacheUtil.getUserInfo().getHospitalsList();
        if (list.size() <= 1) {
            tvHsptName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            final PopupMeHsptAdapter hsptAdapter = new PopupMeHsptAdapter(this, list);
            final View view = getLayoutInflater().inflate(R.layout.popup_me_hspt, null);
            View empty = view.findViewById(R.id.view_empty);
            empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != hsptPopup) {
                        hsptPopup.dismiss();
                    }
                }
            });
            ListView lvHspt = view.findViewById(R.id.lv_hspt);
            lvHspt.setAdapter(hsptAdapter);
            lvHspt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Hospital hospital = list.get(position);
                    // Picking the hospital already active sends nothing and leaves the popup open.
                    if (hospital.getId() != CacheUtil.getUserInfo().getHospital().getId()) {
                        Map<String, String> params = ImmutableMap.of(
                                "userId", CacheUtil.getUserId(),
                                "hospitalId", String.valueOf(hospital.getId()));
                        HttpUtil.sendGetRequest(HomeMeActivity0.this, ConstantUrls.GET_SWITCH_HSPT_INFO, params, false, new HttpStringCallback<String>() {
                            @Override
                            public void onFailed(HttpException ex, String strMsg) {
                                showToast(strMsg);
                            }

                            @Override
                            public void onSucceed(BaseResult result) {
                                if (result.isSuccess()) {
                                    WebAccountVO webAccountVO = result.toObject(WebAccountVO.class);
                                    // The cached account is replaced before the name and list are
                                    // refreshed, so the adapter redraws against the newly selected
                                    // hospital.
                                    SwitchHsptUtil.updateUserInfo(HomeMeActivity0.this, webAccountVO);
                                    tvHsptName.setText(hospital.getName());
                                    hsptAdapter.notifyDataSetChanged();
                                    hsptPopup.dismiss();
                                } else {
                                    showToast(result.getErrMsg());
                                }
                            }
                        });
                    }
                }
            });

            // Created at full size, then the height is reduced to WRAP_CONTENT below, so the width
            // stays MATCH_PARENT.
            hsptPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            hsptPopup.setFocusable(true);
            hsptPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background drawable is set so the focusable popup can be dismissed by
            // outside touches on older Android versions.
            hsptPopup.setBackgroundDrawable(new ColorDrawable(0));
            hsptPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Back is handled on the content view because the focusable popup receives the key
            // before the activity does.
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        hsptPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // 设置popup消失方法
            hsptPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_gray);
                    tvHsptName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvHsptName.setCompoundDrawablePadding(BaseUtil.dip2px(HomeMeActivity0.this, 8));
                }
            });
        }
    }

    private void getUnreadMsgCountFromTrain() {
        Map<String, String> params = ImmutableMap.of("nurseId", CacheUtil.getUserId());
        HttpUtil.sendGetRequest(this, ConstantUrls.GET_UNREAD_MSG_COUNT_FROM_TRAIN, params, false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {
                setRedDotVisibility();
            }

            @Override
            public void onSucceed(BaseResult result) {
                if (result.isSuccess()) {
                    // fastjson's getIntValue yields 0 when noReadNum is absent, so a reply without
                    // it adds nothing to the total.
                    newMsgCount += result.getAsJsonObject().getIntValue("noReadNum");
                }
                
                setRedDotVisibility();
            }
        });
    }

    // Applies the combined counts to the message badge and, when the home is alive, to its tab badge.
    private void setRedDotVisibility() {
        if (newMsgCount > 0 || undoneOrderCount > 0) { // 显示订单/消息红点
            // The message badge follows only newMsgCount. Orders alone light the home badge but
            // not this one.
            if (newMsgCount > 0 && badgeMessage != null) {
                badgeMessage.setVisibility(View.VISIBLE);
            }
            if (MainActivity.MAIN_ACTIVITY != null && MainActivity.badgeHome != null) {
                MainActivity.badgeHome.setVisibility(View.VISIBLE);
            }
        } else { // 没有订单和消息
            int imUnreadCount = 0;
            if (imUnreadCount > 0) { // 显示云信未读消息红点
                if (badgeMessage != null) {
                    badgeMessage.setVisibility(View.VISIBLE);
                }
                if (MainActivity.MAIN_ACTIVITY != null && MainActivity.badgeHome != null) {
                    MainActivity.badgeHome.setVisibility(View.VISIBLE);
                }
            } else { // 所有消息都已处理完：不显示红点
                if (badgeMessage != null) {
                    badgeMessage.setVisibility(View.GONE);
                }
                if (MainActivity.MAIN_ACTIVITY != null && MainActivity.badgeHome != null) {
                    MainActivity.badgeHome.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        rl1 = findViewById(R.id.rl_1);
        rl2 = findViewById(R.id.rl_2);
        rl3 = findViewById(R.id.rl_3);
        rl4 = findViewById(R.id.rl_4);
        rl5 = findViewById(R.id.rl_5);
        tvHsptName = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_hspt_name);
        dotUndoneOrders = findViewById(R.id.dot_undone_orders);
        tvMyOrders = findViewById(R.id.tv_my_orders);
        userHead = findViewById(R.id.user_head);
        tvNurseName = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_nurse_name);
        tvMoney = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_money);
        tvCoin = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_coin);
        tvBloom = findViewById(com.evnotra.nurseforshulan.cf1.R.id.tv_bloom);
        rlMoney = findViewById(com.evnotra.nurseforshulan.cf1.R.id.rl_money);
        rlCoin = findViewById(com.evnotra.nurseforshulan.cf1.R.id.rl_coin);
        rlBloom = findViewById(com.evnotra.nurseforshulan.cf1.R.id.rl_bloom);
        tvScanningCode = findViewById(R.id.tv_scanning_code);
        rlType1 = findViewById(R.id.rl_type1);
        rlType2 = findViewById(R.id.rl_type2);
        rlType3 = findViewById(R.id.rl_type3);
        rlType4 = findViewById(R.id.rl_type4);
        gridView = findViewById(R.id.grid_view);
        listview = findViewById(R.id.lv_list);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rl4.setOnClickListener(this);
        rl5.setOnClickListener(this);
        tvHsptName.setOnClickListener(this);
        tvScanningCode.setOnClickListener(this);
        userHead.setOnClickListener(this);
        rlMoney.setOnClickListener(this);
        rlCoin.setOnClickListener(this);
        rlBloom.setOnClickListener(this);
        rlType1.setOnClickListener(this);
        rlType2.setOnClickListener(this);
        rlType3.setOnClickListener(this);
        rlType4.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // isNative is compared as the string "true", not as a boolean. Native ids without
                // a case here do nothing; 16 never comes here, layoutsSort puts it in the list.
                if ("true".equals(layoutsGrid.get(position).getIsNative())) {
                    switch (layoutsGrid.get(position).getId()) {
                        case 11:
                            // Request code 100 is what onActivityResult matches to update the
                            // message badge on return.
                            TransitionUtil.startActivityForResult(HomeMeActivity0.this, MessageCenterActivity.class, 100);
                            break;
                        case 12:
                            // In the grid, id 12 is gated by loginUnbind and opens
                            // EducationCourseForMyActivity. The list's id 12 opens
                            // MyCourseActivity with no gate.
                            if (loginUnbind()) {
                                TransitionUtil.startActivity(HomeMeActivity0.this, TranslucentUnbindHospitalActivity.class);
                                return;
                            }
                            TransitionUtil.startActivity(HomeMeActivity0.this, EducationCourseForMyActivity.class);
                            break;
                        case 13:
                            TransitionUtil.startActivity(HomeMeActivity0.this, MyAttentionActivity.class);
                            break;
                        case 14:
                            TransitionUtil.startActivity(HomeMeActivity0.this, MyCollectionActivity.class);
                            break;
                        case 15:
                            getDuibaUrl();
                            break;
                    }
                } else {
                    Bundle bundle = new Bundle();
                    String webUrl = layoutsGrid.get(position).getWebUrl();
                    // accountId is appended with "&" when the URL already has a query and with "?"
                    // otherwise. For example, ".../page" becomes ".../page?accountId=<id>" and
                    // ".../page?a=1" becomes ".../page?a=1&accountId=<id>". An empty or null URL
                    // is passed on unchanged.
                    if (!BaseUtil.isEmpty(webUrl)) {
                        if (webUrl.contains("?")) {
                            webUrl += "&accountId=" + CacheUtil.getUserId();
                        } else {
                            webUrl += "?accountId=" + CacheUtil.getUserId();
                        }
                    }
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("title", layoutsGrid.get(position).getName());
                    bundle.putBoolean("hideNavigation", layoutsGrid.get(position).isHideNavigation());
                    TransitionUtil.startActivity(HomeMeActivity0.this, WebViewActivity.class, bundle);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if ("true".equals(layoutsList.get(position).getIsNative())) {
                    switch (layoutsList.get(position).getId()) {
                        case 11:
                            TransitionUtil.startActivityForResult(HomeMeActivity0.this, MessageCenterActivity.class, 100);
                            break;
                        case 12:
                            TransitionUtil.startActivity(HomeMeActivity0.this, MyCourseActivity.class);
                            break;
                        case 13:
                            TransitionUtil.startActivity(HomeMeActivity0.this, MyAttentionActivity.class);
                            break;
                        case 14:
                            TransitionUtil.startActivity(HomeMeActivity0.this, MyCollectionActivity.class);
                            break;
                        case 15:
                            getDuibaUrl();
                            break;
                        case 16:
                            TransitionUtil.startActivity(HomeMeActivity0.this, NurseTrainingActivity.class);
                            break;
                    }
                } else {
                    Bundle bundle = new Bundle();
                    String webUrl = layoutsList.get(position).getWebUrl();
                    // Same query-joining rule as the grid: "&" when a "?" is already present, "?"
                    // otherwise.
                    if (!BaseUtil.isEmpty(webUrl)) {
                        if (webUrl.contains("?")) {
                            webUrl += "&accountId=" + CacheUtil.getUserId();
                        } else {
                            webUrl += "?accountId=" + CacheUtil.getUserId();
                        }
                    }
                    bundle.putString("webUrl", webUrl);
                    bundle.putString("title", layoutsList.get(position).getName());
                    bundle.putBoolean("hideNavigation", layoutsList.get(position).isHideNavigation());
                    TransitionUtil.startActivity(HomeMeActivity0.this, WebViewActivity.class, bundle);
                }
            }
        });

        // 获取菜单
        getLayout();
    }

    // Each call hides the old badge and replaces badgeMessage with a new, hidden BadgeView. If the
    // adapter has no message-center view yet, an untargeted BadgeView is still created, so later
    // setVisibility calls have a non-null object.
    private void setMsgCenterBadgeView() {
        if (badgeMessage != null) {
            badgeMessage.setVisibility(View.GONE);
        }
        if (layoutAdapter != null && layoutAdapter.getMsgCenterTargetView() != null) {
            badgeMessage = new BadgeView(this);
            badgeMessage.setTargetView(layoutAdapter.getMsgCenterTargetView());
            badgeMessage.setText("");
            badgeMessage.setTextSize(6);
            badgeMessage.setVisibility(View.GONE);
        } else {
            badgeMessage = new BadgeView(this);
        }
    }

    // Asks the catalogs service for the menu and rebuilds both adapters on every answer. It runs
    // from initViews and again from onResume, so it executes twice on first start.
    private void getLayout() {
        HttpUtil.sendGetRequest(this, GET_MY_LAYOUT, new HashMap<String, String>(), false, new HttpStringCallback<String>() {
            @Override
            public void onFailed(HttpException ex, String strMsg) {
                initNewMessageSign();
            }

            @Override
            public void onSucceed(BaseResult result) {
                showLayout(result);
            }
        });
    }

    private void showLayout(BaseResult result) {
        layouts = result.toArray(MyCenterLayoutVo.class);
        // When the parsed list is empty, layoutsSort is skipped and layoutsGrid and layoutsList
        // keep their previous values. Before any non-empty parse, those values are null.
        if (!BaseUtil.isEmpty(layouts)) {
            layoutsSort();
        }
        // A new adapter is built each time, so the message-center target view it exposes is tied
        // to this adapter. That is why initNewMessageSign runs after it, and that call recreates
        // the badge.
        layoutAdapter = new MyCenterLayoutAdapter(this, layoutsGrid);
        gridView.setAdapter(layoutAdapter);
        layoutAdapter.notifyDataSetChanged();

        lineLayoutAdapter = new MyCenterLineLayoutAdapter(this, layoutsList);
        listview.setAdapter(lineLayoutAdapter);
        lineLayoutAdapter.notifyDataSetChanged();

        // Must come after the adapters are set: the badge created in the message callback attaches
        // to the view found through layoutAdapter.
        initNewMessageSign();
    }

    // The grid receives every entry except id 16, in the order they arrive; id 16 goes to the list.
    private void layoutsSort() {
        layoutsGrid = new ArrayList<>();
        layoutsList = new ArrayList<>();

        for (MyCenterLayoutVo vo : layouts) {
            if (vo.getId() != 16) {
                layoutsGrid.add(vo);
            } else {
                layoutsList.add(vo);
            }
        }
    }

    // Does nothing when no account is cached. An avatar id that already starts with "http" is used
    // as is; otherwise it is appended to the image prefix.
    private void loadData() {
        WebAccountVO accountVO = CacheUtil.getUserInfo();
        if (accountVO != null) {
            LogUtils.e(Constants.GET_IMAGE_PREFIX + accountVO.getAvatarFileId());
            if (!BaseUtil.isEmpty(accountVO.getAvatarFileId())) {
                String userUrl;
                if (accountVO.getAvatarFileId().startsWith("http")) {
                    userUrl = accountVO.getAvatarFileId();
                } else {
                    userUrl = Constants.GET_IMAGE_PREFIX + accountVO.getAvatarFileId();
                }
                ImageLoader.getInstance().displayImage(userUrl, userHead,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
            // The name is set even when there is no avatar.
            tvNurseName.setText(accountVO.getName());

        }
    }

    /**
     * @description: 成功操作，请求刷新角标，由onActivityResult()返回数据
     **/
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 消息中心 -- 我的
        if (requestCode == 100 && resultCode == 100) {
            boolean haveNewMsg = data.getBooleanExtra("haveNewMsg", false);
            if (badgeMessage != null) {
                if (haveNewMsg) {
                    badgeMessage.setVisibility(View.VISIBLE);
                    if (MainActivity.MAIN_ACTIVITY != null && MainActivity.badgeHome != null) {
                        MainActivity.badgeHome.setVisibility(View.VISIBLE);
                    }
                } else {
                    badgeMessage.setVisibility(View.GONE);
                    if (MainActivity.MAIN_ACTIVITY != null && MainActivity.badgeHome != null) {
                        MainActivity.badgeHome.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // Registers or removes the incoming-message observer, depending on the flag.
    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
    }

    Observer<List<IMMessage>> incomingMessageObserver =
            new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    LogUtils.e("云信消息来啦");

                    // Empty or null batches are ignored, so the badge only lights when a message
                    // actually arrives.
                    if (messages == null || messages.isEmpty()) {
                        return;
                    }

                    // The badge is recreated before being shown, so it attaches to the current
                    // adapter's message-center view.
                    setMsgCenterBadgeView();
                    if (badgeMessage != null) {
                        badgeMessage.setVisibility(View.VISIBLE);
                    }

                    MainActivity.badgeHome.setVisibility(View.VISIBLE);
                }
            };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1:
                // Hospital-dependent entries are gated by loginUnbind, which routes to the unbind
                // prompt instead.
                if (loginUnbind()) {
                    TransitionUtil.startActivity(this, TranslucentUnbindHospitalActivity.class);
                    return;
                }
                // userTypeId 3 opens the personal report for this nurse; every other type opens
                // the hospital report.
                if (CacheUtil.getUserInfo().getUserTypeId() == 3) {
                    Bundle bundleReport = new Bundle();
                    bundleReport.putString("nurseId", CacheUtil.getUserId());
                    TransitionUtil.startActivity(this, MyDataReportActivity.class, bundleReport);
                } else {
                    TransitionUtil.startActivity(this, HsptDataReportActivity.class);
                }
                break;
            case R.id.rl_2:
                // The query is built by string concatenation without encoding. The three fields
                // after systemVersion are sent as the literal text "null".
                String url = Constants.SERVER_HOST + "/service/page/index.html?userType=NURSE&userId=" + CacheUtil.getUserId() +
                        "&version=" + CommonUtil.getVersionName(this) +
                        "&deviceId=" + CommonUtil.getDeviceId(this) +
                        "&systemVersion=" + Build.VERSION.RELEASE +
                        "&out_app_type=null&logExtractOthers=null&exitTime=null&launchTime=" + AliyunLogUtil.APP_LAUNCH_TIME;
                Bundle bundleService = new Bundle();
                bundleService.putString("title", "服务中心");
                bundleService.putString("webUrl", url);
                TransitionUtil.startActivity(this, WebViewActivity.class, bundleService);
                break;
            case R.id.rl_3:
                TransitionUtil.startActivity(this, SettingActivity.class);
                break;
            case R.id.rl_4:
                TransitionUtil.startActivity(this, MyOrdersActivity.class);
                break;
            case R.id.rl_5:
                if (loginUnbind()) {
                    TransitionUtil.startActivity(this, TranslucentUnbindHospitalActivity.class);
                    return;
                }
                TransitionUtil.startActivity(this, PeopleManageActivity.class);
                break;
            case R.id.rl_type1:
                TransitionUtil.startActivity(this, MessageCenterActivity.class);
                break;
            case R.id.rl_type2:
                TransitionUtil.startActivity(this, MyCourseActivity.class);
                break;
            case R.id.rl_type3:
                TransitionUtil.startActivity(this, MyAttentionActivity.class);
                break;
            case R.id.rl_type4:
                TransitionUtil.startActivity(this, MyCollectionActivity.class);
                break;
            case R.id.user_head:
                TransitionUtil.startActivity(this, ModifyPersonalInfoActivity.class);
                break;
            case com.evnotra.nurseforshulan.cf1.R.id.tv_hspt_name:
                if (hsptPopup != null) {
                    // The popup is null when the user has a single hospital, so the tap then does
                    // nothing. The dropdown opens 10 dp below the name.
                    hsptPopup.showAsDropDown(tvHsptName, 0, BaseUtil.dip2px(this, 10));
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_up_gray);
                    tvHsptName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    tvHsptName.setCompoundDrawablePadding(BaseUtil.dip2px(this, 8));
                }
                break;
            case R.id.tv_scanning_code:
                TransitionUtil.startActivity(this, TranslucentQuanquanQRCodeActivity.class);
                break;
            case com.evnotra.nurseforshulan.cf1.R.id.rl_money:
                Bundle bundleMoney = new Bundle();
                bundleMoney.putString("strMoney", strMoney);
                TransitionUtil.startActivity(this, MyAccountGoldDetailActivity.class, bundleMoney);
                break;
            case com.evnotra.nurseforshulan.cf1.R.id.rl_coin:
                TransitionUtil.startActivity(this, MyAccountPointDetailActivity.class);
                break;
            case com.evnotra.nurseforshulan.cf1.R.id.rl_bloom:
                TransitionUtil.startActivity(this, MyBloomActivity.class);
                break;
        }
    }

    private void getDuibaUrl() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Debounces the points-mall entry. MIN_CLICK_DELAY_TIME is 1000 ms, so a second tap 800 ms
        // after an accepted one is dropped, and a tap 1200 ms later is accepted. lastClickTime
        // starts at 0, so the first tap always passes.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Updated only on accepted taps, so the window is measured from the last request sent,
            // not from the last tap.
            lastClickTime = currentTime;
            Map<String, String> params = ImmutableMap.of("accountId", CacheUtil.getUserId(), "redirect", "https://home.m.duiba.com.cn/#/chome/index");
            HttpUtil.sendGetRequest(this, GET_DUIBA_RUL, params, false, new HttpStringCallback<String>() {
                @Override
                public void onFailed(HttpException ex, String strMsg) {

                }

                @Override
                public void onSucceed(BaseResult result) {
                    if (result.isSuccess()) {
                        Duiba duiba = result.toObject(Duiba.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("navColor", "#FEFEFE");
                        bundle.putString("titleColor", "#424242");
                        bundle.putString("url", duiba.getDuibaUrl());
                        bundle.putString("from", "1");
                        TransitionUtil.startActivity(HomeMeActivity0.this, CreditActivity.class, bundle);
                    } else {
                        LogUtils.e("获取失败： " + result.getErrMsg());
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations in setUpUI. The manager is assigned there, so this relies
        // on setUpUI having run.
        manager.unregisterReceiver(reloadNurseInfo);
        manager.unregisterReceiver(reloadNewMsgCountByCondition);
        registerObservers(false);
    }

    // Reloads the avatar and name on "RELOAD_NURSE_INFO".
    class ReloadNurseInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    // Re-runs the message count chain on "RELOAD_BADGE_NEW_MSG_BY_CONDITION". Order counts are
    // left as they are.
    class ReloadNewMsgCountByConditionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initNewMessageSign();
        }
    }
}
