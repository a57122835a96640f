/*
 * Runs the home screen as a legacy TabActivity with four tabs, each hosting its own activity,
 * under a custom bottom bar of icon-and-label pairs. Only the discovery tab is switched to in
 * place; tapping the other three opens LoginPasswordActivity instead. A tab-change listener
 * recolours the bar. Several views and the activity itself are exposed through static fields, and
 * onDestroy clears them only when this instance is still the current one. The back key shows an
 * exit confirmation that logs the exit time before finishing. The activity also listens on
 * EventBus for Boolean badge events, starts Baidu push, and reports resume and pause to
 * StatService.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.ActivitiesUtil;
import com.evnotra.nurseforshulan.utils.AliyunLogUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.Constants;
import com.evnotra.nurseforshulan.utils.DateUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.jauker.widget.BadgeView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Suppression covers the deprecated TabActivity base and Resources.getColor calls used throughout.
 */
@SuppressWarnings("deprecation")
public class MainMockActivity extends TabActivity implements View.OnClickListener {

    /**
     * Set before super.onCreate. onDestroy clears it and the static views below, unless a newer
     * home screen has already taken them.
     */
    public static MainMockActivity MAIN_ACTIVITY;

    /**
     * Static so other screens can switch tabs; tab indexes follow the addTab order in initViews,
     * not the spec variable names.
     */
    public static TabHost mTabHost;

    public static LinearLayout group_top;

    private ImageView ivHomePatient, ivHomeMine, ivHomeTrain, ivHomeDiscovery;
    private TextView tvHomePatient, tvHomeMine, tvHomeTrain, tvHomeDiscovery;

    /**
     * Looked up by tag rather than id, so it is null if no view in the window carries that tag.
     */
    public static FrameLayout flTabContent;

    private LinearLayout llHomePatient, llHomeMine, llHomeTrain, llHomeDiscovery;

    public static BadgeView badgeHome;

    public static LinearLayout push_layout;

    private static String PASSWORD = "";

    private String passwordFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MAIN_ACTIVITY = this;
        // Must precede setContentView, because window features cannot be requested once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        CommonUtil.setWindowStatusBarColor(this, R.color.status_bar_color);
        initViews();
        // Registered only after initViews, so a badge event cannot arrive before badgeHome exists.
        EventBus.getDefault().register(this);
        initBaiduPush();
    }

    private void initViews() {

        mTabHost = getTabHost();
        TabHost.TabSpec spec1 = mTabHost.newTabSpec("patient");
        TabHost.TabSpec spec2 = mTabHost.newTabSpec("train");
        TabHost.TabSpec spec4 = mTabHost.newTabSpec("discovery");
        TabHost.TabSpec spec3 = mTabHost.newTabSpec("mine");
        spec1.setIndicator("patient").setContent(new Intent(this, EmptyRender0Activity.class));
        spec2.setIndicator("train").setContent(new Intent(this, EmptyRender1Activity.class));
        spec4.setIndicator("discovery").setContent(new Intent(this, HomeMainActivityNew.class));
        spec3.setIndicator("mine").setContent(new Intent(this, EmptyRender2Activity.class));


        // Insertion order fixes the indexes: train 0, patient 1, discovery 2, mine 3. The default
        // position and onClick both depend on discovery being 2.
        mTabHost.addTab(spec2); // 留空
        mTabHost.addTab(spec1); // 留空
        mTabHost.addTab(spec4);
        mTabHost.addTab(spec3);

        // Defaults to 2, the discovery tab. TabHost ignores an index outside 0 to 3, leaving the
        // first tab shown.
        int position = getIntent().getIntExtra("position", 2);
        mTabHost.setCurrentTab(position);
        ivHomePatient = findViewById(R.id.home_patient_iv);
        ivHomeTrain = findViewById(R.id.home_train_iv);
        ivHomeDiscovery = findViewById(R.id.home_discovery_iv);
        ivHomeMine = findViewById(R.id.home_mine_iv);

        tvHomePatient = findViewById(R.id.home_patient_tv);
        tvHomeTrain = findViewById(R.id.home_train_tv);
        tvHomeDiscovery = findViewById(R.id.home_discovery_tv);
        tvHomeMine = findViewById(R.id.home_mine_tv);

        group_top = findViewById(R.id.group_top);

        push_layout = findViewById(R.id.push_layout);

        // Cast directly, so a tagged view that is not a FrameLayout would throw here.
        flTabContent = (FrameLayout) getWindow().getDecorView().findViewWithTag("FOR_GUIDE");

        llHomePatient = findViewById(R.id.home_patient_layout);
        llHomeTrain = findViewById(R.id.home_train_layout);
        llHomeDiscovery = findViewById(R.id.home_discovery_layout);
        llHomeMine = findViewById(R.id.home_mine_layout);

        // Attached to the mine icon's top-right corner, empty and hidden. In this class it is only
        // ever hidden again, by onReceiveBadgeMsg.
        badgeHome = new BadgeView(this);
        badgeHome.setTargetView(ivHomeMine);
        badgeHome.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeHome.setText("");
        badgeHome.setTextSize(6);
        badgeHome.setVisibility(View.GONE);

        ivHomePatient.setOnClickListener(this);
        ivHomeTrain.setOnClickListener(this);
        ivHomeDiscovery.setOnClickListener(this);
        ivHomeMine.setOnClickListener(this);

        llHomePatient.setOnClickListener(this);
        llHomeTrain.setOnClickListener(this);
        llHomeDiscovery.setOnClickListener(this);
        llHomeMine.setOnClickListener(this);

        // The listener is attached after the initial setCurrentTab, so it never styles the
        // starting tab. These lines light discovery and grey train, and the patient and mine items
        // keep their layout look.
        ivHomeTrain.setImageResource(R.drawable.navigate_icon2_gray);
        tvHomeTrain.setTextColor(getResources().getColor(R.color.blue_font_noselect));
        ivHomeDiscovery.setImageResource(R.drawable.navigate_icon3_light);
        tvHomeDiscovery.setTextColor(getResources().getColor(R.color.blue_font_selected));

        // Any tab tag other than patient, train or discovery falls to the final branch and lights
        // mine.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Each branch sets all four icons and labels, so exactly one item appears selected
                // whatever was lit before.
                if (tabId.equals("patient")) {
                    ivHomePatient.setImageResource(R.drawable.navigate_icon1_light);
                    ivHomeTrain.setImageResource(R.drawable.navigate_icon2_gray);
                    ivHomeDiscovery.setImageResource(R.drawable.navigate_icon3_gray);
                    ivHomeMine.setImageResource(R.drawable.navigate_icon4_gray);
                    tvHomePatient.setTextColor(getResources().getColor(R.color.blue_font_selected));
                    tvHomeTrain.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeDiscovery.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeMine.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                } else if (tabId.equals("train")) {
                    ivHomePatient.setImageResource(R.drawable.navigate_icon1_gray);
                    ivHomeTrain.setImageResource(R.drawable.navigate_icon2_light);
                    ivHomeDiscovery.setImageResource(R.drawable.navigate_icon3_gray);
                    ivHomeMine.setImageResource(R.drawable.navigate_icon4_gray);
                    tvHomePatient.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeTrain.setTextColor(getResources().getColor(R.color.blue_font_selected));
                    tvHomeDiscovery.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeMine.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                } else if (tabId.equals("discovery")) {
                    ivHomePatient.setImageResource(R.drawable.navigate_icon1_gray);
                    ivHomeTrain.setImageResource(R.drawable.navigate_icon2_gray);
                    ivHomeDiscovery.setImageResource(R.drawable.navigate_icon3_light);
                    ivHomeMine.setImageResource(R.drawable.navigate_icon4_gray);
                    tvHomePatient.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeTrain.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeDiscovery.setTextColor(getResources().getColor(R.color.blue_font_selected));
                    tvHomeMine.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                } else {
                    ivHomePatient.setImageResource(R.drawable.navigate_icon1_gray);
                    ivHomeTrain.setImageResource(R.drawable.navigate_icon2_gray);
                    ivHomeDiscovery.setImageResource(R.drawable.navigate_icon3_gray);
                    ivHomeMine.setImageResource(R.drawable.navigate_icon4_light);
                    tvHomePatient.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeTrain.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeDiscovery.setTextColor(getResources().getColor(R.color.blue_font_noselect));
                    tvHomeMine.setTextColor(getResources().getColor(R.color.blue_font_selected));
                }
            }
        });
    }

    /**
     * Uses the application context, which outlives this activity, with the key taken from
     * Constants.
     */
    private void initBaiduPush() {
        PushManager.startWork(getApplicationContext(), 0, Constants.BAIDU_PUSH_API_KEY);
    }

    /**
     * Reached only from the exit dialog's confirm button, just before finish. It stamps the
     * current time using DateUtil's timestamp pattern.
     */
    private void sendLogExit() {
        Map<String, String> params = new HashMap<>();
        params.put("exit_time", DateUtil.formatDate(DateUtil.TIMESTAMP_PATTERN, new Date()));
        AliyunLogUtil.sendSystemConfigLog(this, "317hu_android_app_version", "bz_317hu_prod_app_version", params);
    }

    @Override
    public void onClick(View v) {
        // Each tab has an icon and a containing layout, and both ids share a case so either tap
        // acts the same.
        switch (v.getId()) {
            case R.id.home_patient_iv:
            case R.id.home_patient_layout:
                // Patient, train and mine never select their own tabs from the bar; they open the
                // password login screen instead.
                TransitionUtil.startActivity(MainMockActivity.this, LoginPasswordActivity.class);
                break;
            case R.id.home_train_iv:
            case R.id.home_train_layout:
                TransitionUtil.startActivity(MainMockActivity.this, LoginPasswordActivity.class);
                break;
            case R.id.home_discovery_iv:
            case R.id.home_discovery_layout:
                // Index 2 is discovery, per the addTab order. The check skips a redundant switch
                // when it is already shown.
                if (mTabHost.getCurrentTab() != 2) {
                    mTabHost.setCurrentTab(2);
                }
                break;
            case R.id.home_mine_iv:
            case R.id.home_mine_layout:
                TransitionUtil.startActivity(MainMockActivity.this, LoginPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted. It is not passed to super, so the default back
        // handling does not run for it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            final AlertDialog alertDialog = new AlertDialog(MainMockActivity.this).setDisplayMsg("请确认", "确定要退出吗？", false);
            alertDialog.setNegative("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog first so it is not left attached to a finishing window,
                    // then logs exit and closes.
                    alertDialog.dismiss();
                    sendLogExit();
                    finish();
                }
            });
            alertDialog.show();
            // The key-up event still reaches super through the final return.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Delivered on the main thread, so touching the badge view here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBadgeMsg(Boolean badge) {
        // A true event changes nothing; only false hides the badge.
        if (badge == false) {
            badgeHome.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Added on every resume but removed only once, in onDestroy.
        ActivitiesUtil.add(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed instance receives no further
        // badge events.
        EventBus.getDefault().unregister(this);
        ActivitiesUtil.remove(this);
        if (MAIN_ACTIVITY == this) {
            MAIN_ACTIVITY = null;
            mTabHost = null;
            group_top = null;
            flTabContent = null;
            badgeHome = null;
            push_layout = null;
        }
    }
}
