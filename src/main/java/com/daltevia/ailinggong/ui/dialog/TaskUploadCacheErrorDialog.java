/*
 * Shows a dialog that the user cannot cancel by tapping outside or pressing back, listing the
 * upload files that failed, with either one "back to view" button or a retry-and-back pair
 * depending on the isLose mode. The setters store the error list and mode in fields, and push the
 * change straight to the adapter or buttons when those already exist. onCreate restores both
 * fields from the bundle written by onSaveInstanceState, and onCreateView builds the list and
 * buttons from whatever is stored, so values set before showing take effect once the view is
 * created. Every button dismisses the dialog first and then calls the listener.
 */
package com.daltevia.ailinggong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.ui.adapter.TaskUploadCacheErrorAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传缓存失败的提示弹框：
 * 核心功能：失败列表展示、重新上传/返回查看按钮、状态持久化
 */
public class TaskUploadCacheErrorDialog extends DialogFragment {
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate, so both sides must use the same
     * constants.
     */
    private static final String STATE_IS_LOSE = "state_is_lose";
    private static final String STATE_ERROR_LIST = "state_error_list";

    /**
     * Null until set, and every click checks it before calling. onAttach replaces any value from
     * setListener when the host activity implements Listener, and onDetach clears it.
     */
    @Nullable
    private Listener listener;

    // 失败列表数据
    private ArrayList<TaskUploadFileBean> currentErrorList = new ArrayList<>();
    // 列表适配器
    private TaskUploadCacheErrorAdapter adapter;
    // 按钮模式(true:仅返回查看 false:重新上传/返回)
    private boolean isLose = false;
    // 未设置时在创建视图时使用默认检查器
    private TaskUploadCacheErrorAdapter.FullRecordChecker fullRecordChecker;

    // 上传失败弹框的回调接口
    public interface Listener {
        // 点击重新上传
        void onRetryUpload();
        // 点击返回查看
        void onViewBack();
    }

    // 设置监听器
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only read in onCreateView when the adapter is built, so a checker set after the view exists
     * does not reach the current adapter. The field is not saved in the bundle, so a recreated
     * dialog falls back to the default checker unless this is called again.
     */
    public void setFullRecordChecker(TaskUploadCacheErrorAdapter.FullRecordChecker fullRecordChecker) {
        this.fullRecordChecker = fullRecordChecker;
    }

    // 更新按钮模式并重新绑定按钮
    public void setLose(boolean lose) {
        isLose = lose;
        // Before the view exists only the field changes, and onCreateView applies it later through
        // the same bindActionButton call.
        View view = getView();
        if (view != null) {
            bindActionButton(view);
        }
    }

    // 更新上传失败列表
    public void updateErrorList(List<TaskUploadFileBean> list) {
        // 替换成新的列表引用
        this.currentErrorList = new ArrayList<>(list);
        // The copy keeps later changes to the caller's list out of the dialog, and the list must
        // not be null because the ArrayList constructor rejects null. Before the view is created
        // the adapter is null, so the new list waits in the field for onCreateView.
        if (adapter != null) {
            adapter.setUploadError(this.currentErrorList);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复 Fragment 状态（页面旋转/重建时）
        if (savedInstanceState != null) {
            isLose = savedInstanceState.getBoolean(STATE_IS_LOSE, false);
            Serializable serializable = savedInstanceState.getSerializable(STATE_ERROR_LIST);
            // Only an ArrayList value replaces the field; otherwise the default empty list stays.
            if (serializable instanceof ArrayList) {
                currentErrorList = (ArrayList<TaskUploadFileBean>) serializable;
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存状态（页面旋转/重建时）
        outState.putBoolean(STATE_IS_LOSE, isLose);
        // Saving the list as a Serializable is what allows onCreate to read it back with
        // getSerializable after the fragment is recreated.
        outState.putSerializable(STATE_ERROR_LIST, currentErrorList);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // 自动绑定 Fragment 所属 Activity 为监听器
        if (getActivity() instanceof Listener) {
            // Runs on every attach, so a host activity that implements Listener always wins over a
            // listener passed to setListener earlier.
            listener = (Listener) getActivity();
        }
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

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "上传错误弹窗 创建视图 isLose=" + isLose
                + " 错误数=" + (currentErrorList != null ? currentErrorList.size() : 0));

        // 禁止点击外部/返回键关闭
        setCancelable(false);
        // 加载布局
        View view = inflater.inflate(R.layout.dialog_list_hint, container, false);

        // 查找列表控件
        RecyclerView recyclerView = view.findViewById(R.id.rv_dialog_list);
        // 确保失败列表不为空
        if (currentErrorList == null) {
            // Guards the adapter and the log above against a null list.
            currentErrorList = new ArrayList<>();
        }
        // 未设置检查器时使用默认实现（均返回 false）
        if (fullRecordChecker == null) {
            // The fallback returns false for both checks, so no item is treated as a full record
            // or as a network error.
            fullRecordChecker = new TaskUploadCacheErrorAdapter.FullRecordChecker() {
                @Override
                public boolean isFullRecord(TaskUploadFileBean fileBean) {
                    return false;
                }

                @Override
                public boolean isFileNetError(TaskUploadFileBean fileBean) {
                    return false;
                }
            };
        }
        // A new adapter is built each time the view is created, which fixes the checker in use at
        // this point.
        adapter = new TaskUploadCacheErrorAdapter(fullRecordChecker);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        adapter.setUploadError(currentErrorList);

        // 绑定操作按钮(重新上传/返回查看)
        bindActionButton(view);
        return view;
    }

    // 绑定操作按钮
    private void bindActionButton(@NonNull View view) {
        TextView dialogBtHint = view.findViewById(R.id.dialog_bt_hint);
        TextView dialogBtBack = view.findViewById(R.id.dialog_bt_back);
        TextView dialogBtBackLine = view.findViewById(R.id.dialog_bt_back_line);

        // Returns early only when the hint button is missing; the back button and its divider are
        // then used without a null check, so the layout must provide them together.
        if (dialogBtHint == null) {
            return;
        }

        // 根据 isLose 设置按钮文字、显示与点击事件
        if (isLose) {
            // In lose mode the hint button takes over the back role and calls onViewBack, the same
            // callback as the hidden back button.
            dialogBtHint.setText("返回查看");
            dialogBtHint.setOnClickListener(v -> {
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传错误弹窗 点击返回查看");
                // The dialog is dismissed before the callback runs. dismissAllowingStateLoss still
                // dismisses after the host has saved its state, instead of throwing.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onViewBack();
                }
            });
            // 隐藏返回按钮
            dialogBtBack.setVisibility(View.GONE);
            dialogBtBackLine.setVisibility(View.GONE);
        } else {
            // Set visible explicitly so that switching from true back to false through setLose
            // shows the views hidden by the other branch.
            dialogBtBack.setVisibility(View.VISIBLE);
            dialogBtBackLine.setVisibility(View.VISIBLE);
            dialogBtBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传错误弹窗 点击返回");
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onViewBack();
                    }
                }
            });
            dialogBtHint.setText("重新上传");
            dialogBtHint.setOnClickListener(v -> {
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传错误弹窗 点击重新上传");
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onRetryUpload();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // No dialog exists when the fragment is used only as an embedded view, so there is no
        // window to size.
        if (getDialog() == null) return;
        // 禁止点击外部关闭（双重保险）
        try { getDialog().setCanceledOnTouchOutside(false); } catch (Throwable ignored) {}
        Window window = getDialog().getWindow();
        if (window == null) return;
        // 设置弹窗尺寸：宽度为屏幕 73%，高度自适应内容
        float sizePercent = 0.73f;
        // Example: on a screen 1080 px wide, 1080 × 0.73 = 788.4, which the int cast truncates to
        // 788 px.
        int w = (int) (requireContext().getResources().getDisplayMetrics().widthPixels * sizePercent);
        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置尺寸与系统层透明背景
        window.setLayout(w, h);
        // A transparent window background lets the layout's own background and corners show
        // without a system frame behind them.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }
}
