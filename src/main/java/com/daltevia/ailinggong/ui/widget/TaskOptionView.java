package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.util.DensityUtil;

/**
 * One choice of a single-choice task step: a row with the option title. A click toggles the
 * checked state, and the listener hears each real change with the option id.
 */
public class TaskOptionView extends LinearLayout {
    private Option option;
    private TextView tvTitle;
    private boolean isChecked;
    private TaskOptionView.OnSelectedListener onSelectedListener;
    private boolean selectListenerEnable = true;

    public interface OnSelectedListener {
        void onSelected(boolean checked, String optionId);
    }

    public TaskOptionView(Context context, Option option) {
        super(context);
        this.option = option;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shape_option_unselected);
        setOnClickListener(v -> TaskOptionView.this.setChecked(!isChecked));
        tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(option.getTitle());
        tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.text_color2));
        LayoutParams params = new LayoutParams(0, DensityUtil.dip2px(getContext(), 40), 1);
        addView(tvTitle, params);
    }

    public void setOnSelectedListener(TaskOptionView.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * When false, setChecked still changes state and look but does not call the listener.
     */
    public void setSelectedListenerEnable(boolean selectedListenerEnable) {
        selectListenerEnable = selectedListenerEnable;
    }

    /**
     * Disabling removes the click listener, so taps do nothing; setChecked still works from code.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setOnClickListener(v -> TaskOptionView.this.setChecked(!isChecked));
        } else {
            setOnClickListener(null);
            // setOnClickListener(null) alone leaves the row clickable, showing a pressed state.
            setClickable(false);
        }
    }

    /**
     * Returns early when the state is unchanged, so the look and the listener update only on a
     * real change.
     */
    public void setChecked(boolean checked) {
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
        if (onSelectedListener != null && selectListenerEnable) {
            onSelectedListener.onSelected(isChecked, option.getOptionId());
        }
    }

    public Option getOption() {
        return option;
    }
}
