/*
 * Adds a header and a footer text row to a ListView and calls an IXListViewListener. onRefresh
 * runs when a downward drag of more than PULL_DISTANCE ends with the first row visible. onLoadMore
 * runs when the footer is tapped or scrolling stops on the last row. The refreshing and loading
 * flags block repeat calls until stopRefresh or stopLoadMore clears them and restores the hint
 * texts.
 */
package com.evnotra.nurseforshulan.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.nurseforshulan.R;

/**
 * A list with pull-down refresh (a pull from the top past the header) and load-more (the footer,
 * tapped or scrolled into view).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Measured in raw screen pixels, from the touch-down to the lift.
     */
    private static final int PULL_DISTANCE = 120;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final TextView header;
    private final TextView footer;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 means no touch-down has been recorded since the last lift.
     */
    private float downY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        header = (TextView) inflater.inflate(R.layout.xlistview_header, this, false);
        footer = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.setVisibility(GONE);
        // The header and footer are added as unselectable rows, so getCount includes both.
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        // The list is its own scroll listener. Replacing it through setOnScrollListener would stop
        // the scroll-triggered loading.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // pullLoadEnable also gates startLoadMore, so while it is false onLoadMore is never
        // called.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setText(R.string.xlistview_header_hint);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(R.string.xlistview_footer_hint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A lift counts as a pull only after a recorded down and only while the header row
                // is first visible. For example, a down at 300 and an up at 450 is 150, which is
                // more than 120.
                if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
                    startRefresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // Touches always go on to ListView so that normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            header.setText(R.string.xlistview_header_loading);
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText(R.string.xlistview_header_loading);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so more than 2 means at least one data row, and
        // the last position is the footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
