/*
 * Shows failed uploads in a RecyclerView, each row with a title and an icon chosen by file type
 * and by whether the checker reports a network error. setUploadError copies the given list, diffs
 * it against the current rows in ERROR_LIST mode, replaces the contents, then dispatches the
 * changes. The checker is called on every bind without a null check, so it must be supplied.
 */
package com.daltevia.ailinggong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存队列页错误列表
 */
public class TaskUploadCacheErrorAdapter extends RecyclerView.Adapter<TaskUploadCacheErrorAdapter.ViewHolder> {
    private final List<TaskUploadFileBean> items = new ArrayList<>();

    public interface FullRecordChecker {
        boolean isFullRecord(TaskUploadFileBean item);

        boolean isFileNetError(TaskUploadFileBean item);
    }

    private final FullRecordChecker fullRecordChecker;

    public TaskUploadCacheErrorAdapter(FullRecordChecker fullRecordChecker) {
        this.fullRecordChecker = fullRecordChecker;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ivPic = (ImageView) view.findViewById(R.id.ivPic);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_error, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaskUploadFileBean bean = items.get(position);
        Context context = holder.itemView.getContext();
        // Full-record titles show only originListIndex + 1, and other titles add the step index.
        // An originListIndex of 2, for example, displays as 3.
        if (fullRecordChecker.isFullRecord(bean)) {
            holder.tvTitle.setText(context.getString(R.string.upload_cache_error_full_record_title, bean.getOriginListIndex() + 1));
        } else {
            holder.tvTitle.setText(context.getString(R.string.upload_cache_error_evidence_title, bean.getStepIndex(), bean.getOriginListIndex() + 1));
        }
        // A network error selects the icon variant ending in 2. Types other than the two video
        // kinds and RECORD, images included, get the image icon.
        boolean networkError = fullRecordChecker.isFileNetError(bean);
        String uploadType = bean.getUploadType();
        if (FileUploadTypeEnum.VIDEO_TRANSCODE.name().equals(uploadType) || FileUploadTypeEnum.VIDEO_NO_TRANSCODE.name().equals(uploadType)) {
            holder.ivPic.setImageResource(networkError ? R.drawable.icon_error_video2 : R.drawable.icon_error_video);
        } else if (FileUploadTypeEnum.RECORD.name().equals(uploadType)) {
            holder.ivPic.setImageResource(networkError ? R.drawable.icon_error_record2 : R.drawable.icon_error_record);
        } else {
            holder.ivPic.setImageResource(networkError ? R.drawable.icon_error_img2 : R.drawable.icon_error_img);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setUploadError(List<TaskUploadFileBean> list) {
        // Both lists are copied so the diff reads stable snapshots. items is replaced before
        // dispatching so rebinds see the new contents.
        List<TaskUploadFileBean> newList = new ArrayList<>(list);
        List<TaskUploadFileBean> oldList = new ArrayList<>(items);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(
                new TaskUploadFileDiffCallback(oldList, newList, TaskUploadFileDiffCallback.Mode.ERROR_LIST));
        items.clear();
        items.addAll(newList);
        diff.dispatchUpdatesTo(this);
    }
}
