package com.evnotra.nurseforshulan.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/** Counts down on a "send code" button, which stays disabled and shows the seconds left. */
public class TimeCountButton2 extends CountDownTimer {
    private final Button button;

    public TimeCountButton2(Button button, int millisInFuture, int countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished / 1000) + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
