/*
 * Tracks running OSS upload tasks and remembers cancellations, so that a cancel takes effect
 * whether it comes before or after the upload is registered. Each upload is keyed by taskId,
 * fileId and local path joined into one string. cancelTask cancels the matching stored tasks and
 * adds cancel keys per taskId. addTaskRecord checks those keys first, and a matching new upload is
 * cancelled instead of stored. removeTaskRecord drops both the running entry and its cancel keys,
 * which lets the same ids upload again. Concurrent collections hold the shared state, so calls may
 * come from different threads.
 */
package com.daltevia.ailinggong.manager.base.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.google.gson.Gson;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * task管理类
 */
class SjOssTaskManager {
    private final String TAG = "SjOssTaskManager";

    /**
     * The key is split on the first two occurrences of this separator, so a taskId or fileId that
     * contains it would be parsed wrongly.
     */
    private final String TASK_KEY_SPLIT = "&@&";

    /**
     * Running tasks by full key. Entries stay here after cancel() and leave only through
     * removeTaskRecord.
     */
    private final ConcurrentHashMap<String, OSSAsyncTask<?>> uploadingTasks = new ConcurrentHashMap<>();

    /**
     * Cancel keys per taskId. A key may have an empty fileId or path part, which acts as a
     * wildcard when matched. The same key can be added more than once.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<String>> cancelTaskKeys = new ConcurrentHashMap<>();

    SjOssTaskManager() {

    }

    /**
     * Null parts become empty strings. For example ("t1", "f9", "/a/b.jpg") gives
     * "t1&@&f9&@&/a/b.jpg", and ("t1", "f9", null) gives "t1&@&f9&@&".
     */
    private String generateTaskKey(String taskId, String fileId, String localPath) {
        fileId = fileId == null ? "" : fileId;
        localPath = localPath == null ? "" : localPath;
        return taskId + TASK_KEY_SPLIT + fileId + TASK_KEY_SPLIT + localPath;
    }

    /**
     * Returns the text between the first and second separator, so "t1&@&f9&@&/a/b.jpg" yields
     * "f9". A key with fewer than two separators yields "".
     */
    private String getFileIdFromTaskKey(String taskKey) {
        int index = taskKey.indexOf(TASK_KEY_SPLIT);
        if (index < 0) return "";
        int index2 = taskKey.indexOf(TASK_KEY_SPLIT, index + TASK_KEY_SPLIT.length());
        if (index2 < 0) return "";
        return taskKey.substring(index + TASK_KEY_SPLIT.length(), index2);
    }


    /**
     * Compares each part of the key in place, without splitting it. taskId must be non-null and
     * match exactly. An empty or null fileId or localPath matches any value in that part. For
     * example, ("t1", "f9", null) matches both "t1&@&f9&@&" and "t1&@&f9&@&/x".
     */
    private boolean equalTask(String taskId, String fileId, String localPath, String taskKey) {
        if (TextUtils.isEmpty(taskKey)) return false;
        int taskId_split = taskKey.indexOf(TASK_KEY_SPLIT);
        if (taskId_split < 0) return false;
        int fileId_split = taskKey.indexOf(TASK_KEY_SPLIT, taskId_split + TASK_KEY_SPLIT.length());
        if (fileId_split < 0) return false;
        if (taskId.length() != taskId_split || !taskKey.regionMatches(0, taskId, 0, taskId_split)) {
            return false;
        }
        if (!TextUtils.isEmpty(fileId) && (fileId_split - (taskId_split + TASK_KEY_SPLIT.length()) != fileId.length()
                || !taskKey.regionMatches(taskId_split + TASK_KEY_SPLIT.length(), fileId, 0, fileId.length()))) {
            return false;
        }

        boolean result = true;
        if (!TextUtils.isEmpty(localPath)) {
            result = taskKey.length() - (fileId_split + TASK_KEY_SPLIT.length()) == localPath.length() &&
                    taskKey.regionMatches(fileId_split + TASK_KEY_SPLIT.length(), localPath, 0, localPath.length());
        }

        return result;
    }

    /**
     * 记录上传任务
     */
    public void addTaskRecord(String taskId, SjOssUploadFileBean fileBean, OSSAsyncTask<?> task) {
        // A cancel that arrived before registration wins: the task is cancelled and not stored,
        // and the cancel is recorded under its key.
        String key = generateTaskKey(taskId, fileBean.getFileId(), fileBean.getLocalPath());
        if (checkIsCancelTask(taskId, fileBean)) {
            cancelTask(taskId, fileBean.getFileId(), key);
            // The new task is cancelled directly because cancelTask can only cancel tasks already
            // held in uploadingTasks.
            task.cancel();
            return;
        }
        uploadingTasks.put(key, task);
        SjLogUtil.d(TAG, "新增上传记录：fileId=" + fileBean.getFileId());
    }

    /**
     * 移除上传任务记录
     */
    public void removeTaskRecord(String taskId, SjOssUploadFileBean fileBean) {
        String key = generateTaskKey(taskId, fileBean.getFileId(), fileBean.getLocalPath());
        uploadingTasks.remove(key);
        SjLogUtil.d(TAG, "移除上传记录：fileId=" + fileBean.getFileId());
        // Clearing the cancel keys here keeps them from blocking a later upload that reuses the
        // same ids.
        removeCancelTaskRecord(taskId, fileBean);
    }

    /**
     * 移除取消的任务记录
     *
     */
    private void removeCancelTaskRecord(String taskId, SjOssUploadFileBean fileBean) {
        CopyOnWriteArrayList<String> cancelTaskList = cancelTaskKeys.get(taskId);
        if (cancelTaskList == null || cancelTaskList.isEmpty()) return;
        String fileId = fileBean.getFileId();
        String localPath = fileBean.getLocalPath();
        List<String> removeList = new ArrayList<>();
        for (String cancelTaskKey : cancelTaskList) {
            // The first branch matches the exact key. The second matches a key for this fileId
            // with any path, including the path-less keys written by cancelTask(taskId, fileId).
            if (equalTask(taskId, fileId, localPath, cancelTaskKey)) {
                removeList.add(cancelTaskKey);
            } else if (equalTask(taskId, fileId, null, cancelTaskKey)) {
                removeList.add(cancelTaskKey);
            }
            // With an empty fileId, every key under this taskId is removed. removeAll copes with a
            // key that was added to removeList twice.
            if (TextUtils.isEmpty(fileId) && equalTask(taskId, null, null, cancelTaskKey)) {
                removeList.add(cancelTaskKey);
            }
        }
        if (!removeList.isEmpty()) {
            cancelTaskList.removeAll(removeList);
        }
        boolean canRemoveList = false;
        for (String cancelTaskKey : cancelTaskList) {
            if (equalTask(taskId, null, null, cancelTaskKey)) {
                canRemoveList = true;
                break;
            }
        }
        // Two-argument remove drops the list only while the map still holds this same instance, so
        // a list created by another thread is kept.
        if (!canRemoveList || cancelTaskList.isEmpty()) {
            cancelTaskKeys.remove(taskId, cancelTaskList);
        }
    }

    /**
     * The task gets cancel() but stays in uploadingTasks. The cancel key is always recorded, so
     * addTaskRecord refuses a re-registration under the same key until removeTaskRecord runs.
     */
    private void cancelTask(String taskId, String fileId, String key) {
        OSSAsyncTask task = uploadingTasks.get(key);
        if (task != null) {
            task.cancel();
            SjLogUtil.d(TAG, "停止上传任务：fileId=" + (fileId != null ? fileId : ""));
        } else if (uploadingTasks.containsKey(key)) {
            uploadingTasks.remove(key);
        }
        addCancelTaskRecord(taskId, fileId, key);
    }

    private void addCancelTaskRecord(String taskId, String fileId, String key) {
        SjLogUtil.d(TAG, "新增取消任务记录：taskId=" + taskId + "，fileId=" + fileId + "，key=" + key);
        CopyOnWriteArrayList<String> cancelTaskList = cancelTaskKeys.get(taskId);
        if (cancelTaskList == null) {
            cancelTaskList = new CopyOnWriteArrayList<>();
            // putIfAbsent makes two threads that both saw no list end up adding to one shared
            // list.
            CopyOnWriteArrayList<String> pre = cancelTaskKeys.putIfAbsent(taskId, cancelTaskList);
            if (pre != null) {
                cancelTaskList = pre;
            }
        }
        cancelTaskList.add(key);
    }

    public void cancelTask(String taskId, String fileId) {
        // A blank or null fileId does nothing. Cancelling a whole task goes through
        // cancelTask(taskId).
        if (fileId == null || fileId.trim().isEmpty()) return;
        boolean isContain = false;
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, OSSAsyncTask<?>> entry : uploadingTasks.entrySet()) {
            // Matches the fileId with any local path, so every running upload of that file is
            // cancelled.
            if (equalTask(taskId, fileId, null, entry.getKey())) {
                isContain = true;
                removeList.add(entry.getKey());
            }
        }
        for (String key : removeList) {
            cancelTask(taskId, fileId, key);
        }
        // If no upload is running yet, a key with an empty path is stored. checkIsCancelTask's
        // fileId-only check then refuses the upload when it registers.
        if (!isContain) {
            //没有相同的fileId，也添加
            addCancelTaskRecord(taskId, fileId, generateTaskKey(taskId, fileId, ""));
        }
    }

    /**
     * Only running tasks are cancelled here. If none match, nothing is recorded, so a task for
     * this taskId registered afterwards is not refused.
     */
    public void cancelTask(String taskId) {
        List<String> removeList = new ArrayList<>();
        for (Map.Entry<String, OSSAsyncTask<?>> entry : uploadingTasks.entrySet()) {
            if (equalTask(taskId, null, null, entry.getKey())) {
                removeList.add(entry.getKey());
            }
        }
        for (String key : removeList) {
            String fileId = getFileIdFromTaskKey(key);
            cancelTask(taskId, fileId, key);
        }
    }

    /**
     * Returns true for an exact key match, or for a key whose fileId matches with any path. A null
     * bean or an unknown taskId gives false.
     */
    public boolean checkIsCancelTask(String taskId, SjOssUploadFileBean fileBean) {
        if (fileBean == null) return false;
        CopyOnWriteArrayList<String> cancelTaskList = cancelTaskKeys.get(taskId);
        if (!cancelTaskKeys.containsKey(taskId) || cancelTaskList == null) return false;
        for (String taskKey : cancelTaskList) {
            if (equalTask(taskId, fileBean.getFileId(), fileBean.getLocalPath(), taskKey)) {
                SjLogUtil.d(TAG, "当前任务是被取消的：taskId=" + taskId + "，fileId=" + fileBean.getFileId() + "，localPath=" + fileBean.getLocalPath()
                        + "，cancelTaskList=" + new Gson().toJson(cancelTaskKeys));
                return true;
            }
            if (equalTask(taskId, fileBean.getFileId(), null, taskKey)) {
                SjLogUtil.d(TAG, "当前任务是被取消的：taskId=" + taskId + "，fileId=" + fileBean.getFileId() + "，cancelTaskList=" + new Gson().toJson(cancelTaskKeys));
                return true;
            }
        }
        return false;
    }
}
