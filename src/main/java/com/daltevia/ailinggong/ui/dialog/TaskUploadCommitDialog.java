/*
 * Shows a confirmation dialog that cannot be cancelled by tapping outside or pressing back, with
 * cancel and submit buttons. It reuses a shared hint layout, hiding its single hint button and
 * showing the two-button row instead. Each button dismisses the dialog and then reports the choice
 * to a listener, which comes either from setListener or from a host activity that implements
 * Listener. onStart sizes the window to 80% of the screen width.
 */
package com.daltevia.ailinggong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;

/**
 * 上传提交确认弹窗：
 * 核心功能：提示用户确认提交，提供取消/确认按钮+对应回调
 */
public class TaskUploadCommitDialog extends DialogFragment {
    /**
     * Null until set, and both clicks check it. onAttach overwrites a value from setListener when
     * the activity implements Listener, and onDetach clears it.
     */
    @Nullable
    private Listener listener;

    // 上传提交确认弹窗的回调接口
    public interface Listener {
        // 点击取消
        void onCommitCancel();
        // 点击确认提交
        void onCommitConfirm();
    }

    // 设置监听器
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 自动绑定 Fragment 所属 Activity 为监听器
        if (getActivity() instanceof Listener) this.listener = (Listener) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 解绑监听器，防止内存泄漏
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "提交确认弹窗 创建视图");

        // 禁止点击外部/返回键关闭
        setCancelable(false);
        // 加载布局
        View view = inflater.inflate(R.layout.dialog_base_hint, container, false);

        // 标题
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.text_daltevia_hint));
        // 提示文本
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(getString(R.string.text_cache_finlish));
        // 使用取消/确认两个按钮，隐藏单独的提示按钮
        ((TextView) view.findViewById(R.id.dialog_bt_hint)).setVisibility(View.GONE);
        // 取消/确认按钮在linear层，将布局显示
        ((LinearLayout) view.findViewById(R.id.dialog_bt_layout)).setVisibility(View.VISIBLE);
        // 设置取消按钮
        Button cancel = view.findViewById(R.id.dialog_cancel);
        // Both buttons are looked up and cast without null checks, so the layout must contain
        // dialog_cancel and dialog_define as Button views.
        cancel.setText(getString(R.string.cancel));
        // 设置确认按钮
        Button confirm = view.findViewById(R.id.dialog_define);
        confirm.setText(getString(R.string.hint_submit));

        // 点击取消
        cancel.setOnClickListener((v) -> {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】提交确认弹窗 点击取消");
            // Dismissal comes before the callback, so the listener runs with the dialog already
            // closing. The state-loss variant avoids an exception if the host has already saved
            // its state.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCommitCancel();
            }
        });
        // 点击确认
        confirm.setOnClickListener((v) -> {
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】提交确认弹窗 点击确认提交");
            // Same order as cancel: dismiss first, then report the confirmation.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onCommitConfirm();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to size, so the method stops here.
        if (getDialog() == null) return;
        // 禁止点击外部关闭（双重保险）
        try { getDialog().setCanceledOnTouchOutside(false); } catch (Throwable ignored) {}
        Window window = getDialog().getWindow();
        if (window == null) return;
        // 设置弹窗尺寸：宽度为屏幕 80%，高度自适应内容
        float sizePercent = 0.8f;
        // Example: on a 1080 px wide screen, 1080 × 0.8 = 864 px wide.
        int w = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * sizePercent);
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(w, h);
    }
}
