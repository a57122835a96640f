/*
 * Hosts the four logged-in screens as TabHost tabs whose contents are the activities in SCREENS,
 * and draws its own bottom bar. Clicking an item's layout or icon switches the tab, and each tab
 * change recolors the bar. The arrays TAGS, SCREENS, LAYOUTS, ICONS, TEXTS, GRAY and LIGHT share
 * one index per tab, so adding or reordering a tab means editing all of them at the same position.
 * The running instance, the TabHost and the mine badge are published through static fields.
 */
package com.evnotra.nurseforshulan.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ui.view.AlertDialog;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CommonUtil;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.jauker.widget.BadgeView;

/**
 * The logged-in home: four tabs (patients, training, discovery, mine) switched by the bottom bar.
 * Without a cached login it hands over to the logged-out home, MainMockActivity.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements View.OnClickListener {
    /**
     * Set at the start of onCreate and cleared in onDestroy only while it still points at this
     * instance, so destroying an older instance does not wipe a newer one.
     */
    public static MainActivity MAIN_ACTIVITY;
    /**
     * Assigned only after the login check passes; onCreate never assigns it on the redirect path.
     */
    public static TabHost mTabHost;
    public static BadgeView badgeHome;

    /** Tab tags in add order; the index of a tag is its tab's index. */
    private static final String[] TAGS = {"train", "patient", "discovery", "mine"};
    private static final Class<?>[] SCREENS = {HomeCourseActivity.class, MyPatientActivity.class,
            HomeMainActivityNew.class, HomeMeActivity0.class};
    private static final int[] LAYOUTS = {R.id.home_train_layout, R.id.home_patient_layout,
            R.id.home_discovery_layout, R.id.home_mine_layout};
    private static final int[] ICONS = {R.id.home_train_iv, R.id.home_patient_iv,
            R.id.home_discovery_iv, R.id.home_mine_iv};
    private static final int[] TEXTS = {R.id.home_train_tv, R.id.home_patient_tv,
            R.id.home_discovery_tv, R.id.home_mine_tv};
    /**
     * The drawable numbers do not follow the tab index: the train tab at index 0 uses
     * navigate_icon2, and the patient tab uses navigate_icon1.
     */
    private static final int[] GRAY = {R.drawable.navigate_icon2_gray, R.drawable.navigate_icon1_gray,
            R.drawable.navigate_icon3_gray, R.drawable.navigate_icon4_gray};
    private static final int[] LIGHT = {R.drawable.navigate_icon2_light, R.drawable.navigate_icon1_light,
            R.drawable.navigate_icon3_light, R.drawable.navigate_icon4_light};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MAIN_ACTIVITY = this;
        // Window features must be requested before any content is set, which is why this comes
        // ahead of super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // With no cached login it returns before setContentView, so none of the tab UI is built
        // for the mock home.
        if (!CacheUtil.getLoginState()) {
            TransitionUtil.startActivity(this, MainMockActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        CommonUtil.setWindowStatusBarColor(this, R.color.status_bar_color);
        mTabHost = getTabHost();
        for (int i = 0; i < TAGS.length; i++) {
            mTabHost.addTab(mTabHost.newTabSpec(TAGS[i]).setIndicator(TAGS[i])
                    .setContent(new Intent(this, SCREENS[i])));
            findViewById(LAYOUTS[i]).setOnClickListener(this);
            findViewById(ICONS[i]).setOnClickListener(this);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                highlight(mTabHost.getCurrentTab());
            }
        });
        // The default of 2 opens the discovery tab (TAGS[2]).
        int position = getIntent().getIntExtra("position", 2);
        mTabHost.setCurrentTab(position);
        // This explicit call is needed because adding the first tab already makes tab 0 current
        // before the listener exists. setCurrentTab(0) is then no change and fires nothing, which
        // would leave the bar uncolored for position 0.
        highlight(position);
        // The badge sits on the mine icon and starts hidden; HomeMeActivity0 shows it for unread messages.
        badgeHome = new BadgeView(this);
        badgeHome.setTargetView(findViewById(R.id.home_mine_iv));
        badgeHome.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        badgeHome.setText("");
        badgeHome.setTextSize(6);
        badgeHome.setVisibility(View.GONE);
    }

    /**
     * Lights the icon and text at index current and greys all the others; for example, current 1
     * lights the patient item and greys train, discovery and mine.
     */
    private void highlight(int current) {
        for (int i = 0; i < TAGS.length; i++) {
            ((ImageView) findViewById(ICONS[i])).setImageResource(i == current ? LIGHT[i] : GRAY[i]);
            ((TextView) findViewById(TEXTS[i])).setTextColor(getResources().getColor(
                    i == current ? R.color.blue_font_selected : R.color.blue_font_noselect));
        }
    }

    @Override
    public void onClick(View v) {
        // Either the item's layout or its icon selects the tab. setCurrentTab then fires the
        // change listener, which recolors the bar.
        for (int i = 0; i < TAGS.length; i++) {
            if (v.getId() == LAYOUTS[i] || v.getId() == ICONS[i]) {
                mTabHost.setCurrentTab(i);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of back is intercepted, and it only shows the confirmation; returning
        // false keeps it from going further. The activity finishes only when 确定 is pressed, and
        // the matching key-up goes on to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            final AlertDialog alertDialog = new AlertDialog(this).setDisplayMsg("请确认", "确定要退出吗？", false);
            alertDialog.setPositive("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MAIN_ACTIVITY == this) {
            MAIN_ACTIVITY = null;
        }
    }
}
