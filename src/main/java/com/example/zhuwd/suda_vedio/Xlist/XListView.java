/*
 * Turns vertical finger moves into the height of the header content or the bottom padding of the
 * footer text. On release it either fires the listener's onRefresh or onLoadMore, or springs the
 * header and footer back. refreshing and loadingMore block a second trigger until the caller calls
 * stopRefresh or stopLoadMore. The header pull comes first; the footer is pulled only when the
 * header branch does not apply.
 */
package com.example.zhuwd.suda_vedio.Xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header (item 0, so adapter rows start at position 1) and a load-more
 * footer. Pulling the list down at its top refreshes; tapping the footer, or pulling the list up
 * at its end, loads more.
 */
public class XListView extends ListView {
    /** How far, in pixels, the header or footer must be pulled before release triggers it. */
    private static final int PULL_DISTANCE = 60;
    /** Pulling moves the header or footer by less than the finger moves. */
    private static final float OFFSET_RATIO = 1.8f;

    private final LinearLayout headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerHint;
    private IXListViewListener listener;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY;
    private float footerPull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerTime = new TextView(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        LinearLayout header = new LinearLayout(context);
        // The content starts at height 0, so the header takes no space until it is pulled.
        header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(0, 30, 0, 30);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // GONE removes the footer text's space, so no footer row shows at the end of the list.
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    public void stopRefresh() {
        refreshing = false;
        headerHint.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerHint.setText("查看更多");
        setFooterPull(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                // lastY moves with every event, so deltaY is the step since the previous event,
                // not since the touch began.
                lastY = ev.getRawY();
                int headerHeight = headerContent.getLayoutParams().height;
                if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // A 90 px move down grows the header by 90 / 1.8 = 50 px; once its height
                    // passes 60 the hint asks for release.
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RATIO));
                    headerHint.setText(headerContent.getLayoutParams().height > PULL_DISTANCE ? "松开刷新数据" : "下拉刷新");
                } else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (footerPull > 0 || deltaY < 0)) {
                    // A finger moving up gives a negative deltaY, which increases footerPull;
                    // moving back down reduces it, never below 0.
                    setFooterPull(footerPull - deltaY / OFFSET_RATIO);
                }
                break;
            // Every action other than down and move, such as up or cancel, ends the gesture.
            default:
                // Releasing with the header over 60 px starts a refresh and holds the header at 60
                // px until stopRefresh. Without a listener, or when the header is too short, it
                // collapses. While a refresh runs the header is left as it is.
                if (!refreshing && headerContent.getLayoutParams().height > PULL_DISTANCE && listener != null) {
                    refreshing = true;
                    headerHint.setText("正在刷新...");
                    setHeaderHeight(PULL_DISTANCE);
                    listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                if (footerPull > PULL_DISTANCE) {
                    startLoadMore();
                }
                // The footer always springs back on release, whether or not a load started.
                setFooterPull(0);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        // Negative heights, from pushing an open header up past closed, clamp to 0.
        lp.height = Math.max(height, 0);
        headerContent.setLayoutParams(lp);
    }

    private void setFooterPull(float pull) {
        footerPull = Math.max(pull, 0);
        // The pull shows as extra bottom padding below the fixed 30 px.
        footerHint.setPadding(0, 30, 0, 30 + (int) footerPull);
    }

    private void startLoadMore() {
        // A tap and a pull share this guard, so only one load runs until stopLoadMore, and nothing
        // happens while loading is disabled.
        if (enablePullLoad && !loadingMore && listener != null) {
            loadingMore = true;
            footerHint.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
