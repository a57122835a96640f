package com.evnotra.nurseforshulan.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a "send code" button: disabled with the seconds left and the inactive background,
 * then enabled again with the active background.
 */
public class TimeCountButton extends CountDownTimer {
    private final Button button;
    private final int activeDrawable;
    private final int inactiveDrawable;

    public TimeCountButton(Button button, int millisInFuture, int countDownInterval, int activeDrawable, int inactiveDrawable) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.activeDrawable = activeDrawable;
        this.inactiveDrawable = inactiveDrawable;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackgroundResource(inactiveDrawable);
        button.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setBackgroundResource(activeDrawable);
        button.setText("重新获取验证码");
    }
}
