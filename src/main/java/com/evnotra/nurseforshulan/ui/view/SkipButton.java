package com.evnotra.nurseforshulan.ui.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts a skip button down: it shows the seconds left ("跳过 3s") on one background while
 * counting, and "跳过" on the other when done.
 */
public class SkipButton extends CountDownTimer {
    private final Button button;
    private final int countingBg;
    private final int doneBg;

    public SkipButton(Button button, long millisInFuture, long countDownInterval, int countingBg, int doneBg) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.countingBg = countingBg;
        this.doneBg = doneBg;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setBackgroundResource(countingBg);
        button.setText("跳过 " + (millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setBackgroundResource(doneBg);
        button.setText("跳过");
    }
}
