/*
 * Adapter data drives the children: setAdapter and every data change call reloadData, which
 * rebuilds all tag views and resets checkedTags, so selection is lost whenever the adapter
 * notifies. checkedTags is indexed by child position and stays in step with the children because
 * only reloadData adds them. Measuring and layout share one wrap rule: a tag starts a new row when
 * it would pass the available width and is not first on its row. This keeps both passes agreeing
 * on rows. Children get MarginLayoutParams, which both passes cast to.
 */
package com.daltevia.ailinggong.ui.HuanXin.widget.flow;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag cloud: lays the adapter's views out left to right and wraps to a new row when one does not
 * fit. Tapping a tag reports it to the {@link OnTagClickListener}; in single or multiple checked
 * mode it also toggles the tag's selected state and reports the selected positions to the
 * {@link OnTagSelectListener}. An adapter that implements {@link OnInitSelectedPosition} decides
 * which tags start selected.
 */
public class FlowTagLayout extends ViewGroup {
    /**
     * Set the mode before setAdapter, since the starting selection is worked out only during
     * reloadData.
     */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Only onChanged is handled; onInvalidated leaves the current tags in place.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };
    private int tagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Maps position to selected state; a position never put reads as false.
     */
    private final SparseBooleanArray checkedTags = new SparseBooleanArray();
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    /**
     * One of FLOW_TAG_CHECKED_NONE, FLOW_TAG_CHECKED_SINGLE, FLOW_TAG_CHECKED_MULTI.
     */
    public void setTagCheckedMode(int tagMode) {
        // Neither rebuilds nor clears current selections; switching to single mode with several
        // tags selected leaves them so until the next tap or reload.
        this.tagCheckMode = tagMode;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    private void reloadData() {
        // Every child is recreated with no view reuse (convertView is null), so stale tags and old
        // selections both go away.
        removeAllViews();
        checkedTags.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            final View child = adapter.getView(i, null, this);
            // The starting state is asked for only when the mode allows selection and the adapter
            // implements the interface.
            boolean selected = adapter instanceof OnInitSelectedPosition
                    && tagCheckMode != FLOW_TAG_CHECKED_NONE
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
            // Example: in single mode with positions 1 and 3 asking, 1 is selected, and 3 finds a
            // true value already stored and stays off.
            if (selected && tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                // Single mode keeps only the first tag that asks to start selected.
                selected = checkedTags.indexOfValue(true) < 0;
            }
            // Put for every position, false included, so there is exactly one entry per child.
            checkedTags.put(i, selected);
            child.setSelected(selected);
            addView(child);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClicked(child, position);
                }
            });
        }
    }

    private void onTagClicked(View child, int position) {
        // The click listener is told first, before any selection change, and also in none mode.
        if (onTagClickListener != null) {
            onTagClickListener.onItemClick(this, child, position);
        }
        if (tagCheckMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // Tapping a selected tag deselects it, so single mode can end with nothing selected.
        boolean nowSelected = !checkedTags.get(position);
        if (tagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
            // Single mode clears every tag first, then sets only the tapped one. Example: with tag
            // 2 selected, tapping tag 4 gives [4], and tapping 4 again gives [].
            for (int i = 0; i < getChildCount(); i++) {
                checkedTags.put(i, false);
                getChildAt(i).setSelected(false);
            }
        }
        checkedTags.put(position, nowSelected);
        child.setSelected(nowSelected);
        if (onTagSelectListener != null) {
            List<Integer> selectedList = new ArrayList<Integer>();
            // The list is rebuilt in position order on each tap; for example, in multi mode with 0
            // and 3 selected, tapping 1 reports [0, 1, 3].
            for (int i = 0; i < getChildCount(); i++) {
                if (checkedTags.get(i)) {
                    selectedList.add(i);
                }
            }
            onTagSelectListener.onItemSelect(this, selectedList);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so all tags stay on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measured with zero used width, so each tag may take the whole width inside padding
            // and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 check puts a tag wider than maxWidth on a row of its own instead
            // of leaving an empty row. Example: with maxWidth 300 and widths 120, 120, 100, the
            // third gives 340 > 300, so row one is 240 wide and row two starts at 100.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row is never closed inside the loop, so it is counted here; with no visible
        // children both values stay 0 and only padding remains.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY keeps the given width; otherwise the widest row plus padding is requested, and
        // resolveSize limits it to an AT_MOST size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the view's own coordinates, inside padding, matching maxWidth from
        // onMeasure when the measured width is used.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as onMeasure, with left past the left padding standing in for
            // lineWidth > 0.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot, while left advances by the width including
            // margins.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Keeps the casts to MarginLayoutParams in onMeasure and onLayout from failing for
        // children added with other params.
        return p instanceof MarginLayoutParams;
    }
}
