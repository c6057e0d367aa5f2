/*
 * Draws a selectable option as a framed 40dp title, with a translucent cover TextView stacked in
 * the same FrameLayout slot. Clicks toggle setChecked, which restyles the frame and title and
 * notifies the listener with the option id. setCheckedStyle makes the same visual and state change
 * without ever notifying the listener. setCoverImageVisible shows or hides the cover on its own,
 * whatever the checked state is.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.MOption;
import com.daltevia.ailinggong.util.DensityUtil;

public class TaskMOptionView extends FrameLayout {
    private MOption mOption;
    private TextView tvTitle;
    private TextView tvUploadPhoto;
    private boolean isChecked;
    private TaskMOptionView.OnSelectedListener onSelectedListener;
    private boolean selectListenerEnable = true;
    private TextView coverImage;

    public interface OnSelectedListener {
        void onSelected(boolean checked, String optionId);
    }

    public void setOnSelectedListener(TaskMOptionView.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setSelectedListenerEnable(boolean selectedListenerEnable) {
        selectListenerEnable = selectedListenerEnable;
    }

    public void setEnable(boolean enable) {
        if (enable) {
            setOnClickListener(v -> TaskMOptionView.this.setChecked(!isChecked));
        } else {
            setOnClickListener(null);
        }
    }

    public TaskMOptionView(Context context, MOption mOption) {
        super(context);
        this.mOption = mOption;
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.shape_option_unselected);
        setOnClickListener(v -> TaskMOptionView.this.setChecked(!isChecked));
        tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(mOption.getTitle());
        tvTitle.setTextColor(Color.BLACK);
        // In FrameLayout.LayoutParams the third argument is a gravity, not a weight: 1 is
        // Gravity.CENTER_HORIZONTAL. The same params object is reused for the cover, so it matches
        // the title's full width and 40dp height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 40), 1);

        addView(tvTitle, params);

        // Overlay drawn on top of the title, hidden until requested
        coverImage = new TextView(getContext());
        coverImage.setBackgroundResource(R.drawable.shape_option_cober);
        // INVISIBLE rather than GONE, so the cover keeps its measured size and only its drawing is
        // turned off.
        coverImage.setVisibility(INVISIBLE);
        addView(coverImage, params);


    }

    public void setChecked(boolean checked) {
        // Asking for the state the view is already in does nothing and sends no callback.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        if (isChecked) {
            setBackgroundResource(R.drawable.shape_option_selected);
            tvTitle.setBackgroundResource(R.drawable.shape_option_txt_selected);
            tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_white));
        } else {
            setBackgroundResource(R.drawable.shape_option_unselected);
            // When unchecked, the title uses the same unselected drawable as the frame, so the
            // title has no separate highlight.
            tvTitle.setBackgroundResource(R.drawable.shape_option_unselected);
            tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
        }
        if (onSelectedListener != null && selectListenerEnable) {
            onSelectedListener.onSelected(isChecked, mOption.getId());
        }
    }

    /**
     * This updates isChecked just like setChecked, so a later setChecked with the same value
     * returns early and sends no callback. It never notifies the listener, whatever
     * selectListenerEnable is set to.
     */
    public void setCheckedStyle(boolean checked) {
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        if (isChecked) {
            setBackgroundResource(R.drawable.shape_option_selected);
            tvTitle.setBackgroundResource(R.drawable.shape_option_txt_selected);
            tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_white));
        } else {
            setBackgroundResource(R.drawable.shape_option_unselected);
            tvTitle.setBackgroundResource(R.drawable.shape_option_unselected);
            tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
        }
    }

    public MOption getmOption() {
        return mOption;
    }

    /**
     * Only the cover's visibility changes here. The checked state, the styling and the listener
     * are all left as they are.
     */
    public void setCoverImageVisible(boolean visible) {
        if (visible) {
            coverImage.setVisibility(VISIBLE);
        } else {
            coverImage.setVisibility(INVISIBLE);
        }
    }
}
