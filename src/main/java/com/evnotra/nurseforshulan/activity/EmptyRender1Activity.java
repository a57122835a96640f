/*
 * Displays the activity_empty_render layout and nothing else; it reads no extras, makes no
 * requests and handles no input.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;

public class EmptyRender1Activity extends BaseActivity {
    @Override
    public void setUpUI(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_empty_render, null);
        setContentView(view);
    }
}
