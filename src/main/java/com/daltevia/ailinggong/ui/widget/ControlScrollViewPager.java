/*
 * Adds a flag that turns finger paging off. While the flag is false, the pager neither intercepts
 * nor handles touches, so its children still get them and only code can change the page.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose finger swiping can be switched off with setScanScroll(false); pages then change
 * only through setCurrentItem.
 */
public class ControlScrollViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以左右滑动切换页面
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is false, && skips the ViewPager call and returns false, so no drag begins
        // and the touch stays with the child.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
