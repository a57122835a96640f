package com.evnotra.nurseforshulan.ui.standard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/**
 * A search box. The keyboard's search key fires the view's click listener; the typed keyword is
 * read with getSearchContent.
 */
public class UISearchBarView extends LinearLayout {
    private EditText etSearch;

    public UISearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ui_search_bar_view, this, true);
        etSearch = findViewById(R.id.et_search_content);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /** The keyword without surrounding blanks; "" when nothing was typed. */
    public String getSearchContent() {
        return etSearch.getText().toString().trim();
    }
}
