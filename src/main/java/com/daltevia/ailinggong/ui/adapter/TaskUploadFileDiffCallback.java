/*
 * Decides, for RecyclerView's DiffUtil, which upload-file rows in an old and a new list are the
 * same item and whether their displayed content changed. Two rows count as the same item when both
 * have a file id and the ids are equal, and otherwise when their local paths are equal. What
 * counts as changed content depends on the Mode passed in: one mode suits a cache list that shows
 * progress, the other suits a failure list. The two lists are held by reference and read during
 * the diff, so callers should not change them until the diff is done.
 */
package com.daltevia.ailinggong.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;

import java.util.List;
import java.util.Objects;

/**
 * 基于 DiffUtil 的多图缓存列表 / 失败列表比较器。
 */
public class TaskUploadFileDiffCallback extends DiffUtil.Callback {

    public enum Mode {
        /** 多图缓存：stepIndex / uploadType / progress / uploadStatus */
        CACHE_LIST,
        /** 失败列表：stepIndex / originListIndex / uploadType */
        ERROR_LIST
    }

    private final List<TaskUploadFileBean> oldList;
    private final List<TaskUploadFileBean> newList;
    private final Mode mode;

    public TaskUploadFileDiffCallback(List<TaskUploadFileBean> oldList,
                                      List<TaskUploadFileBean> newList,
                                      Mode mode) {
        this.oldList = oldList;
        this.newList = newList;
        this.mode = mode;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos) {
        TaskUploadFileBean oldItem = oldList.get(oldPos);
        TaskUploadFileBean newItem = newList.get(newPos);
        String oldId = oldItem != null ? oldItem.getFileId() : null;
        String newId = newItem != null ? newItem.getFileId() : null;
        if (oldId != null && newId != null) {
            return oldId.equals(newId);
        }
        String oldPath = oldItem != null ? oldItem.getLocalPath() : null;
        String newPath = newItem != null ? newItem.getLocalPath() : null;
        return equalsNullable(oldPath, newPath);
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos) {
        TaskUploadFileBean oldItem = oldList.get(oldPos);
        TaskUploadFileBean newItem = newList.get(newPos);
        if (oldItem == newItem) {
            return true;
        }
        if (oldItem == null || newItem == null) {
            return false;
        }
        switch (mode) {
            case CACHE_LIST:
                if (oldItem.getStepIndex() != newItem.getStepIndex()) {
                    return false;
                }
                if (!equalsNullable(oldItem.getUploadType(), newItem.getUploadType())) {
                    return false;
                }
                if (oldItem.getProgress() != newItem.getProgress()) {
                    return false;
                }
                return oldItem.getUploadStatus() == newItem.getUploadStatus();
            case ERROR_LIST:
                if (oldItem.getStepIndex() != newItem.getStepIndex()) {
                    return false;
                }
                if (oldItem.getOriginListIndex() != newItem.getOriginListIndex()) {
                    return false;
                }
                return equalsNullable(oldItem.getUploadType(), newItem.getUploadType());
            default:
                return true;
        }
    }

    private static boolean equalsNullable(String a, String b) {
        return Objects.equals(a, b);
    }
}
