/*
 * Shows one row per upload file, holding a step label, a progress bar, and either a status text or
 * a retry button. The row list changes in two ways: setItems swaps in a copy of a new list and
 * diffs it against the old one, and updateUploadInfo edits the progress and status of the bean
 * with a matching file id in place and redraws only that row. Both post their work through
 * SjThreadUtil.runOnMainThread, so the list that binding reads changes on that thread. A tap on a
 * row's retry button passes that row's bean to the registered listener.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.util.SjThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传的 adapter
 */

public class TaskUploadStepAdapter<T extends TaskUploadFileBean> extends RecyclerView.Adapter<TaskUploadStepAdapter.ViewHolder> {

    private final Context context;
    /**
     * This is replaced only inside setItems' main-thread task, and always with a new non-null
     * list.
     */
    private List<T> items;
    private OnRetryClickListener retryClickListener;

    public TaskUploadStepAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public TaskUploadStepAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_upload_step, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskUploadStepAdapter.ViewHolder holder, int position) {
        TaskUploadFileBean t = items.get(position);
        holder.stepIndex.setText(context.getString(R.string.upload_dialog_file_index, t.getStepIndex()));

        int progress = t.getProgress();
        holder.progressBar.setProgress(progress);
        // A failed or cancelled upload hides the status text and shows only the retry button.
        boolean showRetry = t.getUploadStatus() == SjOssUploadStatusEnum.FAILURE
                || t.getUploadStatus() == SjOssUploadStatusEnum.CANCEL;
        if (showRetry) {
            holder.uploadStatus.setVisibility(View.GONE);
            holder.retryBtn.setVisibility(View.VISIBLE);
        } else {
            holder.retryBtn.setVisibility(View.GONE);
            holder.uploadStatus.setVisibility(View.VISIBLE);
            // Below 100, the status decides the text: SUCCESS shows green success text, UPLOADING
            // shows grey uploading text, and any other status shows grey waiting text. At 100 or
            // more, success is shown whatever the status is, so progress 100 with UPLOADING reads
            // as success.
            if (progress < 100) {
                if (t.getUploadStatus() == SjOssUploadStatusEnum.SUCCESS) {
                    holder.uploadStatus.setText(context.getString(R.string.upload_dialog_status_success));
                    holder.uploadStatus.setTextColor(Color.parseColor("#0EC300"));
                } else if (t.getUploadStatus() == SjOssUploadStatusEnum.UPLOADING) {
                    holder.uploadStatus.setText(context.getString(R.string.upload_cache_uploading));
                    holder.uploadStatus.setTextColor(Color.parseColor("#444444"));
                } else {
                    holder.uploadStatus.setText(context.getString(R.string.upload_status_wait));
                    holder.uploadStatus.setTextColor(Color.parseColor("#444444"));
                }
            } else {
                holder.uploadStatus.setText(context.getString(R.string.upload_dialog_status_success));
                holder.uploadStatus.setTextColor(Color.parseColor("#0EC300"));
            }
        }
        // The listener field is read at tap time, so a listener set after binding still gets taps.
        // The bean passed is the one captured when the row was bound.
        holder.retryBtn.setOnClickListener(v -> {
            if (retryClickListener != null) {
                retryClickListener.onRetryClick(t);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * This changes the first bean whose file id equals the given one, and only that bean. A null
     * file id matches nothing, and if no id matches nothing changes. The bean is changed in place,
     * so any other list that holds the same object sees the new values too.
     */
    public void updateUploadInfo(final TaskUploadFileBean uploadData) {
        SjThreadUtil.runOnMainThread(() -> {
            String fileId = uploadData.getFileId();
            int progress = uploadData.getProgress();
            for (int i = 0; i < items.size(); i++) {
                TaskUploadFileBean t = items.get(i);
                if (fileId != null && fileId.equals(t.getFileId())) {
                    t.setProgress(progress);
                    t.setUploadStatus(uploadData.getUploadStatus());
                    notifyItemChanged(i);
                    break;
                }
            }
        });
    }

    public void setOnRetryClickListener(OnRetryClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

    public void setItems(List<T> items) {
        // The list is copied on the calling thread, before the task is posted, so later changes to
        // the caller's list do not reach the diff. The copy is shallow, so the beans themselves
        // are still shared with the caller.
        final List<T> copiedItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        SjThreadUtil.runOnMainThread(() -> {
            final List<T> oldItems = this.items;
            // This inline callback matches rows only by a non-null equal file id and has no
            // local-path fallback, so a row without an id is always treated as removed and
            // reinserted. For content it compares only progress and upload status.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems != null ? oldItems.size() : 0;
                }

                @Override
                public int getNewListSize() {
                    return copiedItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = oldItems.get(oldItemPosition);
                    T newItem = copiedItems.get(newItemPosition);
                    String oldId = oldItem != null ? oldItem.getFileId() : null;
                    String newId = newItem != null ? newItem.getFileId() : null;
                    return oldId != null && oldId.equals(newId);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = oldItems.get(oldItemPosition);
                    T newItem = copiedItems.get(newItemPosition);
                    return oldItem.getProgress() == newItem.getProgress()
                            && oldItem.getUploadStatus() == newItem.getUploadStatus();
                }
            });
            // The list is swapped before dispatching because the rebinds that dispatchUpdatesTo
            // triggers read items by the new positions.
            this.items = copiedItems;
            result.dispatchUpdatesTo(this);
        });
    }


    /**
     * Looks up the row's four child views once, when the row view is created, and keeps them for
     * later binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView stepIndex;
        final ProgressBar progressBar;
        final TextView uploadStatus;
        final Button retryBtn;

        ViewHolder(View itemView) {
            super(itemView);
            stepIndex = itemView.findViewById(R.id.step_index);
            progressBar = itemView.findViewById(R.id.upload_progress);
            uploadStatus = itemView.findViewById(R.id.upload_status);
            retryBtn = itemView.findViewById(R.id.retry_btn);
        }
    }

    /**
     * Receives the bean of the row whose retry button was tapped; it is called only while a
     * listener is set.
     */
    public interface OnRetryClickListener {
        void onRetryClick(TaskUploadFileBean t);
    }

}
