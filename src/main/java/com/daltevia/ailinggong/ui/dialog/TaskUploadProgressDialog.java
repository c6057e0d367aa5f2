/*
 * Shows a full-screen upload progress dialog listing upload steps in descending stepIndex order,
 * with per-step retry, a close icon, an optional link to the cache upload page and a tappable
 * error summary. The step list, cache-link flag and error detail can be set before the view
 * exists; they are kept in fields and applied in onCreateView, while calls made later go straight
 * to the adapter or widgets. Progress updates change the stored beans before the adapter exists,
 * and are handed to the adapter after that. The listener comes only from setListener, and onDetach
 * clears it. Each button click dismisses the dialog before calling the listener.
 */
package com.daltevia.ailinggong.ui.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.ui.adapter.TaskUploadStepAdapter;
import com.daltevia.ailinggong.util.SjThreadUtil;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 任务上传进度弹窗：展示上传步骤列表（含每步进度、状态）、支持关闭/重试 上传失败详情/去缓存上传 交互
 */
public class TaskUploadProgressDialog extends DialogFragment {
    // 暂存已有的记录
    private ArrayList<TaskUploadFileBean> stepItems = new ArrayList<>();
    // 根据状态更新组件的适配器
    private TaskUploadStepAdapter<TaskUploadFileBean> stepAdapter;
    // 去缓存上传的提示控件
    private TextView goUploadCache;
    // 是否可以跳转到缓存页
    private boolean isShowToCacheUpload;
    // 上传进度弹框的回调监听器
    @Nullable
    private Listener listener;
    // 上传失败详情提示控件
    private TextView uploadErrorMsg;
    // 详细错误消息
    private String errorMsgDetail = "";

    // 创建弹窗实例
    public static TaskUploadProgressDialog newInstance(ArrayList<TaskUploadFileBean> items, boolean isShowToCacheUpload) {
        // setStepItems runs its work through SjThreadUtil.runOnMainThread, so the list is stored
        // and sorted inside that call rather than directly on this line.
        TaskUploadProgressDialog dialog = new TaskUploadProgressDialog();
        dialog.setStepItems(items);
        dialog.setShowToCacheUpload(isShowToCacheUpload);
        return dialog;
    }

    // 上传进度弹框的回调接口
    public interface Listener {
        // 点击关闭
        void onClose();
        // 点击去缓存
        void onGoUploadCacheClick();
        // 重试点击入口
        void onRetryClick(TaskUploadFileBean item);
    }

    // 设置监听器
    public void setListener(Listener listener) {
        // This is the only place the listener is set; unlike the other upload dialogs, onAttach
        // does not take it from the activity.
        this.listener = listener;
    }

    // 动态设置去缓存按钮的显示
    public void setShowToCacheUpload(boolean showToCacheUpload) {
        isShowToCacheUpload = showToCacheUpload;
        // Before onCreateView the view is null, so only the flag is stored and onCreateView
        // applies it.
        if (goUploadCache != null) {
            goUploadCache.setVisibility(isShowToCacheUpload ? View.VISIBLE : View.GONE);
        }
    }

    // 设置详细错误信息并更新UI
    public void setErrorMsgDetail(@NonNull String msg) {
        // Stored first so that onCreateView can call this method again and show the detail once
        // the view exists.
        errorMsgDetail = msg;
        // 只有组件在的时候才生效显示
        if (uploadErrorMsg != null) {
            // 如果错误详情不为空，则需要显示错误信息
            if (StringUtil.isNotBlank(errorMsgDetail)) {
                uploadErrorMsg.setVisibility(View.VISIBLE);
                // Only the text before the first "#####" is shown, while a click copies the whole
                // stored string; for "A#####B" the view shows "A" and the clipboard gets
                // "A#####B".
                String[] msgItem = errorMsgDetail.split("#####");
                uploadErrorMsg.setText(msgItem[0]);
            } else {
                // 如果错误信息为空
                uploadErrorMsg.setVisibility(View.GONE);
            }
        }
    }

    // 更新上传记录（按 stepIndex 降序排列）
    public void setStepItems(List<TaskUploadFileBean> stepItems) {
        SjThreadUtil.runOnMainThread(() -> {
            // A null input becomes an empty list, and the copy keeps later changes to the caller's
            // list from reordering the dialog.
            this.stepItems = stepItems != null ? new ArrayList<>(stepItems) : new ArrayList<>();
            // List.sort exists only from API 24 (N), so older devices use Collections.sort with
            // the same comparator. Swapping the arguments makes the order descending: stepIndex
            // values 1, 3, 2 come out as 3, 2, 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                this.stepItems.sort((fileBean1, fileBean2) -> Integer.compare(fileBean2.getStepIndex(),
                        fileBean1.getStepIndex()));
            } else {
                Collections.sort(this.stepItems, (fileBean1, fileBean2) -> Integer.compare(fileBean2.getStepIndex(), fileBean1.getStepIndex()));
            }
            // 变更adapter的数据内容
            if (stepAdapter != null) {
                // Null before the view exists; onCreateView then passes the stored sorted list to
                // the new adapter.
                stepAdapter.setItems(this.stepItems);
            }
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "上传进度弹窗 设置列表 size=" + this.stepItems.size());
        });
    }

    /**
     * 更新指定文件的上传进度和状态
     *
     * @param itemExists 含最新进度和状态的文件
     */
    public void updateUploadInfo(@Nullable TaskUploadFileBean itemExists) {
        if (itemExists == null || stepItems == null) {
            return;
        }
        // Before the view exists, the matching stored bean is edited in place so that onCreateView
        // shows the latest state.
        if (stepAdapter == null) {
            // 遍历方式查找
            String fileId = itemExists.getFileId();
            for (int ii = 0; ii < stepItems.size(); ii++) {
                TaskUploadFileBean item = stepItems.get(ii);
                // Matches the first bean with the same fileId only; an update whose fileId is null
                // matches nothing and is dropped.
                if (fileId != null && fileId.equals(item.getFileId())) {
                    item.setProgress(itemExists.getProgress());
                    item.setUploadStatus(itemExists.getUploadStatus());
                    break;
                }
            }

        } else {
            // Once the adapter exists, finding the item and refreshing it are left entirely to the
            // adapter.
            stepAdapter.updateUploadInfo(itemExists);
        }

    }

    // 是否所有上传都已成功
    public boolean isAllUploadSuccess() {
        // An empty list skips the loop and reports success. A null entry, or any status other than
        // SUCCESS, returns false at once, so one failed step among three makes the result false.
        if (stepItems != null && !stepItems.isEmpty()) {
            for (TaskUploadFileBean fileBean : stepItems) {
                if (fileBean == null || fileBean.getUploadStatus() != SjOssUploadStatusEnum.SUCCESS) {
                    return false;
                }
            }
        }
        // 只要没有检查到失败，那么就表示上传成功
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无边框、透明无标题主题
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onDetach() {
        // The listener is not restored on reattach, so the caller must call setListener again, or
        // clicks are ignored.
        super.onDetach();
        // 解绑监听器，防止内存泄漏
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 禁止点击外部/返回键关闭
        setCancelable(false);
        // 加载布局
        View view = inflater.inflate(R.layout.dialog_multi_upload_status_dialog, container, false);

        // 查找控件
        ImageView imgCancel = view.findViewById(R.id.img_cacel);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_upload_steps);
        goUploadCache = view.findViewById(R.id.go_upload_cache);
        uploadErrorMsg = view.findViewById(R.id.upload_error_msg);


        // 适配器 + 列表
        stepAdapter = new TaskUploadStepAdapter<>(requireContext());
        // 监听适配器的重试点击
        stepAdapter.setOnRetryClickListener(item -> {
            // Retry is forwarded only while a listener is set, and the log line is written only in
            // that case.
            if (listener != null) {
                listener.onRetryClick(item);
                SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传进度弹窗 点击重试");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(stepAdapter);
        // 初始化步骤列表数据
        stepAdapter.setItems(stepItems);
        // 去缓存上传按钮显示
        goUploadCache.setVisibility(isShowToCacheUpload ? View.VISIBLE : View.GONE);
        // 更新错误详情展示
        setErrorMsgDetail(errorMsgDetail);
        // 点击关闭
        imgCancel.setOnClickListener(v -> {
            // Dismisses before reporting the close, so the listener sees the dialog already
            // closing; the state-loss variant avoids an exception after the host has saved its
            // state.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClose();
            }
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传进度弹窗 点击关闭");
        });
        // 点击去缓存
        goUploadCache.setOnClickListener(v -> {
            // Uses the same dismiss-then-callback order as the close icon.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onGoUploadCacheClick();
            }
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传进度弹窗 点击去上传页");
        });
        // 点击复制错误信息（点击错误提示）
        uploadErrorMsg.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager)
                    requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Copies the full stored detail, not just the first segment shown in the view. The
                // toast appears only when the clipboard service is available.
                ClipData clip = ClipData.newPlainText("Label", errorMsgDetail);
                clipboard.setPrimaryClip(clip);
                ToastUtils.show(getString(R.string.upload_dialog_error_copied));
            }
            SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "【节点】上传进度弹窗 点击复制错误信息");
        });

        SjLogUtil.i(LogTagEnum.UPLOAD_TASK_INFO.getTag(), "上传进度弹窗 创建视图 stepItems=" + (stepItems != null ? stepItems.size() : 0));
        // 避免点击穿透
        view.setClickable(true);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog there is no window to resize, so the method stops here.
        if (getDialog() == null) return;
        // 禁止点击外部关闭（双重保险）
        try { getDialog().setCanceledOnTouchOutside(false); } catch (Throwable ignored) {}
        Window window = getDialog().getWindow();
        if (window == null) return;
        // 设置弹窗尺寸为全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 关键：设置系统层透明背景
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

}
