/* Stand-in for chaychan BottomBarLayout (not served by any registry): a horizontal bar that keeps its
 * BottomBarItem children and the current index. A tap asks the interceptor (if any) and then selects the
 * tab; every change of the current item is reported to the OnItemSelectedListener. */
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    private final List<BottomBarItem> items = new ArrayList<>();
    private int currentItem;
    private OnItemSelectedListener onItemSelectedListener;
    private OnPageChangeInterceptor onPageChangeInterceptor;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarItem) {
            final BottomBarItem item = (BottomBarItem) child;
            items.add(item);
            item.setStatus(items.size() - 1 == currentItem);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = items.indexOf(item);
                    if (index < 0 || index == currentItem) {
                        return;
                    }
                    if (onPageChangeInterceptor != null && onPageChangeInterceptor.onIntercepted(index)) {
                        return;
                    }
                    setCurrentItem(index);
                }
            });
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        items.remove(child);
    }

    /** Selects the tab at index (without asking the interceptor) and tells the listener if it changed. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= items.size() || index == currentItem) {
            return;
        }
        int previous = currentItem;
        currentItem = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setStatus(i == index);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(items.get(index), previous, index);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Sets the unread badge of the tab at position (0 hides it). */
    public void setUnread(int position, int unreadNum) {
        if (position >= 0 && position < items.size()) {
            items.get(position).setUnreadNum(unreadNum);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnPageChangeInterceptor(OnPageChangeInterceptor interceptor) {
        onPageChangeInterceptor = interceptor;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    /** Returns true to stop a tap from switching to the given tab. */
    public interface OnPageChangeInterceptor {
        boolean onIntercepted(int position);
    }
}
