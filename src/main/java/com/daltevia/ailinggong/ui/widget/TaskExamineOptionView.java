/*
 * Builds a clickable option row from an Option: a fixed-width title and, only for options that
 * need a photo, a hidden "please upload photo" prompt. Tapping the row flips the checked state
 * through setChecked, which swaps the gray and green backgrounds, shows the prompt only while
 * checked, and reports the change with the option id. Tapping the prompt opens an
 * UploadPhotoDialogFragment for that option. Callers can stop taps with setEnable, or silence the
 * listener with setSelectedListenerEnable while still changing the state.
 */
package com.daltevia.ailinggong.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Option;
import com.daltevia.ailinggong.net.model.PhotoRequirement;
import com.daltevia.ailinggong.ui.fragment.UploadPhotoDialogFragment;
import com.daltevia.ailinggong.util.DensityUtil;

public class TaskExamineOptionView extends LinearLayout {
    private Option option;
    private TextView tvTitle;
    private TextView tvUploadPhoto;
    private boolean isChecked;
    private TaskExamineOptionView.OnSelectedListener onSelectedListener;
    /**
     * When false, setChecked still restyles the row but skips the listener, so code can restore a
     * saved selection without triggering callbacks.
     */
    private boolean selectListenerEnable = true;

    public interface OnSelectedListener {
        void onSelected(boolean checked, String optionId);
    }

    public void setOnSelectedListener(TaskExamineOptionView.OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public void setSelectedListenerEnable(boolean selectedListenerEnable) {
        selectListenerEnable = selectedListenerEnable;
    }

    /**
     * Passing true installs the same toggle click that init sets up. Passing false removes it, so
     * taps do nothing, but setChecked still works from code.
     */
    public void setEnable(boolean enable) {
        if (enable) {
            setOnClickListener(v -> TaskExamineOptionView.this.setChecked(!isChecked));
        } else {
            setOnClickListener(null);
        }
    }

    public TaskExamineOptionView(Context context, Option option) {
        super(context);
        this.option = option;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.shape_check_in_gray);
        setOnClickListener(v -> TaskExamineOptionView.this.setChecked(!isChecked));
        tvTitle = new TextView(getContext());
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(option.getTitle());
        tvTitle.setTextColor(SliceApp.CONTEXT.getResources().getColor(R.color.color_white));
        // The title is 107dp wide and 30dp high with layout weight 1, so it can take a share of
        // any extra horizontal space.
        LayoutParams params = new LayoutParams(DensityUtil.dip2px(getContext(), 107), DensityUtil.dip2px(getContext(), 30), 1);
        addView(tvTitle, params);


        // The prompt is created only for photo options. For all other options tvUploadPhoto stays
        // null, which is why setChecked null-checks it.
        if (option.isNeedPhoto()) {
            tvUploadPhoto = new TextView(getContext());
            tvUploadPhoto.setText(R.string.please_upload_photo);
            tvUploadPhoto.setGravity(Gravity.CENTER);
            tvUploadPhoto.setVisibility(GONE);
            LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 60), 1);
            addView(tvUploadPhoto, params2);
            tvUploadPhoto.setOnClickListener(v -> {
                // This needs the view's context to be a FragmentActivity, or the cast throws when
                // the prompt is tapped.
                UploadPhotoDialogFragment.newInstance(new PhotoRequirement(option), "", false).show(((FragmentActivity) getContext()).getSupportFragmentManager(), "upload");
            });
        }
    }

    public void setChecked(boolean checked) {
        // Setting the current value returns at once, so the listener fires only on a real change.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        if (isChecked) {
            setBackgroundResource(R.drawable.shape_check_in_green);
        } else {
            setBackgroundResource(R.drawable.shape_check_in_gray);
        }
        if (tvUploadPhoto != null) {
            // Unchecking hides the prompt again with GONE, so it stops taking space in the row.
            tvUploadPhoto.setVisibility(isChecked ? VISIBLE : GONE);
        }
        if (onSelectedListener != null && selectListenerEnable) {
            onSelectedListener.onSelected(isChecked, option.getOptionId());
        }
    }

    public Option getOption() {
        return option;
    }
}
