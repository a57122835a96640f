package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The plainest form of a screen that the code only starts: its title, and each value its caller
 * hands it, one per line.
 */
public abstract class PlainTitledActivity extends BaseActivity {
    private final String title;

    protected PlainTitledActivity(String title) {
        this.title = title;
    }

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        setTitle(title);
        StringBuilder handed = new StringBuilder();
        Bundle bundle = getBundle();
        for (String key : bundle.keySet()) {
            handed.append(bundle.get(key)).append('\n');
        }
        TextView content = new TextView(this);
        content.setText(handed.toString().trim());
        setContentView(content);
    }
}
