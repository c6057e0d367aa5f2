package com.daltevia.ailinggong.montage.page.tasklist;

import androidx.recyclerview.widget.DiffUtil;

import com.daltevia.ailinggong.montage.model.Task;

import java.util.List;
import java.util.Objects;

/**
 * 任务列表刷新时新旧列表的差异比较: 同一个本地任务id视为同一行, 状态、创建时间和服务端任务id都相同视为内容未变。
 */
public class TaskItemDIffCallback extends DiffUtil.Callback {

    private final List<Task> oldList;
    private final List<Task> newList;

    public TaskItemDIffCallback(List<Task> oldList, List<Task> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Task oldTask = oldList.get(oldItemPosition);
        Task newTask = newList.get(newItemPosition);
        return oldTask.getCreateTime() == newTask.getCreateTime()
                && Objects.equals(oldTask.getStatus().getValue(), newTask.getStatus().getValue())
                && Objects.equals(oldTask.getApiLogTaskId(), newTask.getApiLogTaskId());
    }
}
