package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.util.DensityUtil;

/**
 * List row that slides left to reveal a delete button. Its one child is a horizontal row holding
 * the content (R.id.ll_result_layout, stretched to the screen width) and then the button
 * (R.id.tv_delete). Let go past half the button's width and the menu snaps open; otherwise it
 * snaps shut. The listener hears every touch and each opening, so a list can keep one menu open.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }

    private IonSlidingButtonListener mIonSlidingButtonListener;
    private View mDeleteView;
    private int mScrollWidth;
    private boolean isOpen = false;
    private boolean once = false;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!once) {
            mDeleteView = findViewById(R.id.tv_delete);
            View content = findViewById(R.id.ll_result_layout);
            if (content != null) {
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                lp.width = DensityUtil.screenWidthInPix(getContext());
                content.setLayoutParams(lp);
            }
            once = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A (re)laid-out row starts closed.
            scrollTo(0, 0);
            isOpen = false;
            mScrollWidth = mDeleteView == null ? 0 : mDeleteView.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIonSlidingButtonListener != null) {
                    mIonSlidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Snaps open or shut after a drag, by how far the button was pulled out.
     */
    private void changeScrollx() {
        if (mScrollWidth > 0 && getScrollX() >= mScrollWidth / 2) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    private void openMenu() {
        this.smoothScrollTo(mScrollWidth, 0);
        if (!isOpen) {
            isOpen = true;
            if (mIonSlidingButtonListener != null) {
                mIonSlidingButtonListener.onMenuIsOpen(this);
            }
        }
    }

    public void closeMenu() {
        if (!isOpen && getScrollX() == 0) {
            return;
        }
        this.smoothScrollTo(0, 0);
        isOpen = false;
    }
}
