/*
 * Shows the upload queue in a RecyclerView, each row with an index label, a file-type icon, a
 * status text and a retry button. setUploadTask filters out flag, keypoint and thumbnail entries,
 * diffs the result against the current rows, replaces them and rebuilds a fileId-to-position map.
 * updateTaskStatus uses that map to swap in one item and notify only its row, with a payload
 * marker. onBindViewHolder reads the marker to redraw just the progress text, just the status, or
 * the whole row. The listener supplies the label choices and receives retry requests.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存队列页待上传列表
 * 按 fileId 定位行，进度变化时只刷新进度文字。
 */
public class TaskUploadCacheAdapter extends RecyclerView.Adapter<TaskUploadCacheAdapter.ViewHolder> {

    /**
     * Host callbacks. The two check methods pick the label and icon in bindHeader, and
     * checkIsEvidence is asked only after checkIsFullRecord returned true. retryUpload receives
     * the row's position at click time and the item now at that position.
     */
    public interface TaskOptionsListener {
        void retryUpload(int position, TaskUploadFileBean uploadFileBean);

        boolean checkIsFullRecord(TaskUploadFileBean item);

        boolean checkIsEvidence();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvID;
        final TextView tvStatus;
        final Button btStartUpload;

        ViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.ivPic);
            tvID = (TextView) view.findViewById(R.id.tvId);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            btStartUpload = (Button) view.findViewById(R.id.btn_start_upload);
        }
    }

    private final List<TaskUploadFileBean> tasks = new ArrayList<>();
    /**
     * Maps a fileId to its index in tasks and is rebuilt in full after each setUploadTask.
     * updateTaskStatus never rebuilds it because replacing one item keeps every position. Items
     * with a null fileId are left out, so their updates are ignored. With a duplicate fileId the
     * later index overwrites the earlier one.
     */
    private final Map<String, Integer> posByFileId = new HashMap<>();
    private final TaskOptionsListener taskOptionsListener;

    /**
     * Plain Object markers compare by identity, so payloads.contains matches only these exact
     * instances.
     */
    private static final Object PAYLOAD_PROGRESS = new Object();
    private static final Object PAYLOAD_STATUS = new Object();

    public TaskUploadCacheAdapter(TaskOptionsListener taskOptionsListener) {
        this.taskOptionsListener = taskOptionsListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_evidence, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A full bind goes through the payload overload with an empty list, so it falls through to
        // bindHeader plus bindStatus.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        TaskUploadFileBean bean = tasks.get(position);
        Context context = holder.itemView.getContext();
        // RecyclerView may merge several payloads into one list; a merged progress-and-status
        // update binds the status, which also shows the progress while uploading.
        if (!payloads.isEmpty()) {
            // A progress-only update changes just the percentage text and keeps the colour and
            // button from the last status bind.
            if (payloads.contains(PAYLOAD_PROGRESS) && !payloads.contains(PAYLOAD_STATUS)) {
                bindProgress(holder, bean, context);
                return;
            }
            if (payloads.contains(PAYLOAD_STATUS)) {
                bindStatus(holder, bean, context, position);
                return;
            }
        }
        // No payload, or a payload that is neither marker, rebinds the whole row.
        bindHeader(holder, bean, context, position);
        bindStatus(holder, bean, context, position);
    }

    private void bindHeader(ViewHolder holder, TaskUploadFileBean bean, Context context, int position) {
        // 设置问题index
        holder.tvID.setText(context.getString(R.string.upload_cache_question_index, bean.getStepIndex()));
        // A null listener leaves the plain step-index label. Full-record rows are labelled by
        // position + 1 instead, so row 0 reads as file 1.
        boolean isFullRecord = taskOptionsListener != null && taskOptionsListener.checkIsFullRecord(bean);
        boolean isEvidence = isFullRecord && taskOptionsListener.checkIsEvidence();
        if (isFullRecord) {
            // 录音
            if (isEvidence) {
                holder.tvID.setText(context.getString(R.string.upload_cache_evidence_file_index, position + 1));
            } else {
                holder.tvID.setText(context.getString(R.string.upload_cache_full_record_file_index, position + 1));
            }
        }
        // 设置icon
        String uploadType = bean.getUploadType();
        // IMAGE gets the photo icon and RECORD the record or evidence icon. Both video kinds get
        // the video icon, and any other type falls back to the evidence icon.
        if (FileUploadTypeEnum.IMAGE.name().equals(uploadType)) {
            holder.ivPic.setImageResource(R.drawable.ic_photo_image);
        } else {
            if (FileUploadTypeEnum.RECORD.name().equals(uploadType)) {
                holder.ivPic.setImageResource(isEvidence ? R.drawable.ic_evidence : R.drawable.ic_record);
            } else {
                if (FileUploadTypeEnum.VIDEO_TRANSCODE.name().equals(uploadType) || FileUploadTypeEnum.VIDEO_NO_TRANSCODE.name().equals(uploadType)) {
                    holder.ivPic.setImageResource(R.drawable.icon_video);
                } else {
                    holder.ivPic.setImageResource(R.drawable.ic_evidence);
                }
            }
        }
    }

    private void bindProgress(ViewHolder holder, TaskUploadFileBean bean, Context context) {
        // Text changes only while uploading. A change to another state arrives as PAYLOAD_STATUS
        // and goes through bindStatus instead.
        if (SjOssUploadStatusEnum.UPLOADING == bean.getUploadStatus()) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_progress, bean.getProgress() + "%"));
        }
    }

    private void bindStatus(ViewHolder holder, TaskUploadFileBean bean, Context context, int position) {
        // Failure, pending and uploading have their own branches, and any other status, including
        // null, is shown as succeeded.
        if (SjOssUploadStatusEnum.FAILURE == bean.getUploadStatus()) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.upload_failed)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_error_red));
            holder.btStartUpload.setVisibility(View.VISIBLE);
            // On click the button is hidden and its listener cleared so a second tap cannot retry
            // twice, and the row shows waiting before any status update arrives. The position is
            // read at click time because the bound position can be stale after diffs. The bean
            // captured at bind is used only if that position falls outside tasks.
            holder.btStartUpload.setOnClickListener(view -> {
                holder.btStartUpload.setVisibility(View.GONE);
                holder.btStartUpload.setOnClickListener(null);
                holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.upload_status_wait)));
                int p = holder.getAdapterPosition();
                if (taskOptionsListener != null && p != RecyclerView.NO_POSITION) {
                    TaskUploadFileBean current = (p >= 0 && p < tasks.size()) ? tasks.get(p) : bean;
                    taskOptionsListener.retryUpload(p, current);
                }
            });
        } else if (SjOssUploadStatusEnum.PENDING == bean.getUploadStatus()) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.upload_status_wait)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color1));
            holder.btStartUpload.setVisibility(View.GONE);
        } else if (SjOssUploadStatusEnum.UPLOADING == bean.getUploadStatus()) {
            holder.tvStatus.setText(context.getString(R.string.text_upload_progress, bean.getProgress() + "%"));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.text_color1));
            holder.btStartUpload.setVisibility(View.GONE);
        } else {
            holder.tvStatus.setText(context.getString(R.string.text_upload_status, context.getString(R.string.uploadsucceed)));
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.color_correct_green));
            holder.btStartUpload.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public void setUploadTask(List<TaskUploadFileBean> list) {
        List<TaskUploadFileBean> filtered = new ArrayList<>();
        for (TaskUploadFileBean item : list) {
            if (item == null) {
                continue;
            }
            // Entries of these three types are never shown in the queue.
            if (FileUploadTypeEnum.RECORD_FLAGS.name().equals(item.getUploadType())
                    || FileUploadTypeEnum.RECORD_KEYPOINT.name().equals(item.getUploadType())
                    || FileUploadTypeEnum.VIDEO_THUMB.name().equals(item.getUploadType())) {
                continue;
            }
            filtered.add(item);
        }
        // The diff callback gets copies because tasks is cleared and refilled next. tasks and the
        // index are updated before dispatching, so rebinds triggered by the dispatch read the new
        // rows.
        List<TaskUploadFileBean> oldList = new ArrayList<>(tasks);
        List<TaskUploadFileBean> newList = new ArrayList<>(filtered);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                new TaskUploadFileDiffCallback(oldList, newList, TaskUploadFileDiffCallback.Mode.CACHE_LIST));
        tasks.clear();
        tasks.addAll(newList);
        rebuildIndex();
        diff.dispatchUpdatesTo(this);
    }

    private void rebuildIndex() {
        posByFileId.clear();
        for (int i = 0; i < tasks.size(); i++) {
            TaskUploadFileBean bean = tasks.get(i);
            String id = bean != null ? bean.getFileId() : null;
            if (id != null) {
                posByFileId.put(id, i);
            }
        }
    }

    public void updateTaskStatus(TaskUploadFileBean item) {
        // An unknown or null fileId, or an index outside tasks, makes the update a no-op.
        Integer pos = item.getFileId() != null ? posByFileId.get(item.getFileId()) : null;
        int p = pos != null ? pos : -1;
        if (p < 0 || p >= tasks.size()) {
            return;
        }
        TaskUploadFileBean oldItem = tasks.get(p);
        tasks.set(p, item);
        SjOssUploadStatusEnum oldStatus = oldItem != null ? oldItem.getUploadStatus() : null;
        SjOssUploadStatusEnum newStatus = item.getUploadStatus();
        int oldProgress = oldItem != null ? oldItem.getProgress() : -1;
        int newProgress = item.getProgress();
        // Same status, still UPLOADING, and a changed percentage gives a progress-only payload,
        // e.g. UPLOADING 40 to UPLOADING 55. Anything else gives a status payload: PENDING to
        // UPLOADING, an unchanged percentage, or a null old item, whose status reads as null and
        // so differs.
        Object payload = (oldStatus == newStatus
                && newStatus == SjOssUploadStatusEnum.UPLOADING
                && oldProgress != newProgress)
                ? PAYLOAD_PROGRESS
                : PAYLOAD_STATUS;
        notifyItemChanged(p, payload);
    }
}
