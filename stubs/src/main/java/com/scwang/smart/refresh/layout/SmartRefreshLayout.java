/* Stand-in for SmartRefreshLayout (the served AAR is compiled against android.support): a plain
 * FrameLayout, with no header or footer drawn, that keeps its listeners. Dragging down past a threshold
 * while the content is at its top starts a refresh; dragging up at its bottom starts a load-more;
 * finishRefresh/finishLoadMore end them after the given delay. */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Turns vertical drags into refresh or load-more requests: onInterceptTouchEvent takes a drag from
 * its children once it passes the touch slop, but only when a matching listener is set and no
 * visible child can scroll further that way. On release, onTouchEvent compares the distance from
 * downY with a 64dp threshold. The refreshing and loading flags keep the two requests mutually
 * exclusive until finishRefresh or finishLoadMore clears them after the delay, with a negative
 * delay treated as zero.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && refreshListener != null && !contentCanScroll(-1)) {
                    return true;
                }
                return dy < -touchSlop && loadMoreListener != null && !contentCanScroll(1);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy >= triggerDistance) {
                    startRefresh();
                } else if (-dy >= triggerDistance) {
                    startLoadMore();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRefresh() {
        if (refreshListener != null && !refreshing && !loading) {
            refreshing = true;
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (loadMoreListener != null && !loading && !refreshing) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }
}
