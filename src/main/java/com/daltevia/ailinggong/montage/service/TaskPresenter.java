/*
 * Keeps a process-wide cache of Task objects, keyed by id in insertion order, in front of the Room
 * task table. Lookups check the cache first, then fall back to the database and cache what they
 * find. Creation inserts a row to obtain an id, then builds the task's folder under
 * rootDir/mobile_stitch/<id>. Public async methods hand work to ThreadPoolManager and report
 * through a TaskPresenterListener from inside that runnable, while synchronized methods guard the
 * cache on the instance lock. destroy empties the cache and drops the singleton, so the next
 * getInstance builds a new presenter.
 */
package com.daltevia.ailinggong.montage.service;

import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.database.TaskDao;
import com.daltevia.ailinggong.montage.database.TaskDatabase;
import com.daltevia.ailinggong.montage.database.entity.RoomTask;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  数据库-任务切换
 *  包含 Mobile 上传照片的任务
 */
public class TaskPresenter implements IStitchTaskStatus {

    /**
     * Type code for mobile photo-upload tasks; getMobileTaskList keeps only rows with this value.
     */
    public final static int TASK_TYPE_MOBILE_PHOTO = 2;
    private static volatile TaskPresenter instance;
    /**
     * 包名
     */
    private final String mPackageName;
    /**
     * 数据库操作类
     */
    private final TaskDatabase mTaskDatabase;
    /**
     * 数据库操作Dao
     */
    private final TaskDao mTaskDAO;
    /**
     * 全部任务
     */
    private final LinkedHashMap<Integer, Task> mTaskMap;

    private final Logger logger = Logger.getLogger("TaskPresenter");

    /**
     * Double-checked locking on the volatile field, so only the first caller's context is used to
     * build the presenter.
     */
    public static TaskPresenter getInstance(Context appContext) {
        if (instance == null) {
            synchronized (TaskPresenter.class) {
                if (instance == null) {
                    instance = new TaskPresenter(appContext);
                }
            }
        }
        return instance;
    }

    private TaskPresenter(Context appContext) {
        mPackageName = appContext.getPackageName();
        mTaskDatabase = TaskDatabase.getInstance(appContext);
        mTaskDAO = mTaskDatabase.taskDao();
        mTaskMap = new LinkedHashMap<>();

        logger.info("TaskPresenter new instance");
    }

    /**
     * The row is inserted first because the folder path depends on the generated id, and any
     * leftover folder with that id is removed before the new one is made. The creation time is
     * stored in seconds, the status starts as "Created", and the task is cached so later lookups
     * skip the database.
     */
    private synchronized Task createTask(int taskType, String rootDir) throws SQLException {
        final RoomTask roomTask = new RoomTask();
        roomTask.setTaskType(taskType);

        final long taskId = mTaskDAO.insert(roomTask);
        logger.info("[DB] Task inserted");

        String taskDirPath = rootDir + "/mobile_stitch/"+taskId;
        Log.d("-----------","目录:"+taskDirPath);
        //删除旧的目录及文件
        if (FileUtil.isFileExist(taskDirPath)) {
            logger.info("[DB] delete start");
            FileUtil.deleteDirAsync(taskDirPath);
            logger.info("[DB] delete end, mkdir");
        }
        //创建新的目录及文件
        FileUtil.makeDir(taskDirPath);
        logger.info("[DB] mkdir end");
        roomTask.setId(taskId);
        roomTask.setSavePath(taskDirPath);
        roomTask.setCreateTime(System.currentTimeMillis() / 1000L);
        roomTask.setStatus("Created");
        logger.info("[DB] update start");
        mTaskDAO.update(roomTask);
        logger.info("[DB] update end");
        Task task = new Task(roomTask);
        mTaskMap.put(task.getId(), task);

        logger.info("Task created, taskId=" + taskId);
        return task;
    }

    /**
     * -1 means "no task" and returns null without touching the database. Otherwise the cache is
     * scanned, then the row is loaded and cached, so a second lookup of the same id is served from
     * memory.
     */
    private synchronized Task findTaskById(int taskId) throws SQLException {
        if (taskId == -1) return null;
        for (Map.Entry<Integer, Task> entry : mTaskMap.entrySet()) {
            if (entry.getKey() == taskId) {
                logger.info("Task found from list, taskID=" + taskId);
                return entry.getValue();
            }
        }

        RoomTask roomTask = mTaskDAO.getById(taskId);
        if (roomTask == null) return null;

        Task task = new Task(roomTask);
        mTaskMap.put(task.getId(), task);

        logger.info("Task found from DB, taskId=" + roomTask.getId());
        return task;
    }

    public interface TaskPresenterListener {
        void onTaskPrepared(Task task, boolean isReLoad);

        void onLoadTakenPhotoPathsCompleted(LinkedHashMap<Task, List<String>> photoPaths, Task emptyTask);

        void onTaskDeleted(Task task, boolean success);
    }

    /**
     * isReload is true when an existing task was found and false when a new one was created; both
     * paths end in onTaskPrepared.
     */
    public void findByIdOrCreateTask(final int taskId, final int taskType, final TaskPresenterListener listener, String rootDir) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                Task task = findTaskById(taskId);
                boolean isReload = true;
                if (task == null) {
                    isReload = false;
                    task = createTask(taskType, rootDir);
                }

                if (listener != null) {
                    listener.onTaskPrepared(task, isReload);
                }
            }
        });
    }

    public void deleteTask(final Task taskToDelete, final TaskPresenterListener listener) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = deleteTaskSync(taskToDelete);
                if (listener != null) {
                    listener.onTaskDeleted(taskToDelete, success);
                }
            }
        });
    }

    /**
     * Returns false only for a null task. A database error is just logged, and the cache entry and
     * folder are still removed, so the result is true.
     */
    private synchronized boolean deleteTaskSync(Task taskToDelete) {
        if (taskToDelete == null) {
            logger.severe("taskToDelete cannot be null");
            return false;
        }

        logger.info("Deleting " + taskToDelete.getId());

        RoomTask roomTask = taskToDelete.getRoomTask();
        try {
            mTaskDAO.delete(roomTask);
        } catch (SQLException e) {
            logger.severe("Delete task failed: " + taskToDelete.getId() + " | " + e.getMessage());
        }
        mTaskMap.remove(taskToDelete.getId());
        FileUtil.deleteDir(taskToDelete.getPackPath());
        return true;
    }

    /**
     * Photos are numbered from 1, and each needs both N.bmp and a file named N; the scan stops at
     * the first gap. For example, 1.bmp, 1 and 2.bmp present but no file 2 gives one path. A null
     * task gives an empty list.
     */
    private List<String> getTakenPhotoPathsOfTask(Task task) {
        List<String> photoPathList = new ArrayList<>();
        if (task != null) {
            String packPath = task.getPackPath();
            int photoIndex = 1;
            while (true) {
                String currentPhotoPath = packPath + "/" + photoIndex + ".bmp";
                String infoPath = packPath + "/" + photoIndex;
                File currentPhotoFile = new File(currentPhotoPath);
                File infoFile = new File(infoPath);
                if (currentPhotoFile.exists() && infoFile.exists()) {
                    photoPathList.add(currentPhotoPath);
                    ++photoIndex;
                } else {
                    break;
                }
            }
            logger.info(String.format("Got %d paths in %s", photoPathList.size(), packPath));
            return photoPathList;
        }
        return photoPathList;
    }

    /**
     * When more than one task is cached and the newest has no photos, that task is deleted and
     * reported as the empty task with a null map. Otherwise every cached task is paired with its
     * photo paths and reported with a null empty task.
     */
    public void loadTakenPhotoPaths(final TaskPresenterListener listener) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                Task deleteTask = null;
                if (mTaskMap.size() > 1) { // 需要除去最后一次的task
                    Task latestTask = getLatestTask();
                    if (getTakenPhotoPathsOfTask(latestTask).isEmpty()) {
                        deleteTask = latestTask; // 需要删除最近的task
                    }
                }

                if (deleteTask != null) {
                    deleteTaskSync(deleteTask);
                    if (listener != null) {
                        listener.onLoadTakenPhotoPathsCompleted(null, deleteTask);
                    }
                } else {
                    LinkedHashMap<Task, List<String>> taskMap = new LinkedHashMap<>();
                    // Holding the instance lock keeps the cache from changing while it is
                    // iterated.
                    synchronized (TaskPresenter.this) {
                        for (Map.Entry<Integer, Task> entry : mTaskMap.entrySet()) {
                            Task taskNeedTakenPhotoPaths = entry.getValue();
                            taskMap.put(taskNeedTakenPhotoPaths, getTakenPhotoPathsOfTask(taskNeedTakenPhotoPaths));
                        }
                    }
                    if (listener != null) {
                        listener.onLoadTakenPhotoPathsCompleted(taskMap, null);
                    }
                }
            }
        });
    }

    /**
     * 更新数据库中Mobile的任务信息
     * @param taskIdAndInfoMap <localTaskId, 任务信息JSON(task_status, log_task_id)>
     * */
    public void updateMBTaskInfoSync(Map<Integer, String> taskIdAndInfoMap) {
        // Runs on the calling thread. Each entry is handled on its own, so bad JSON or a missing
        // task only skips that entry.
        for (Map.Entry<Integer, String> entry : taskIdAndInfoMap.entrySet()) {
            Task task = findTaskById(entry.getKey());
            String info = entry.getValue();
            if (task != null) {
                try {
                    RoomTask roomTask = task.getRoomTask();
                    JSONObject jsonObject = new JSONObject(info);
                    String status = jsonObject.getString("task_status");
                    // Any status other than exactly "success" is stored as "Failure".
                    roomTask.setStatus(status.equals("success") ? "Success" : "Failure");
                    roomTask.setRealTaskId(jsonObject.getString("log_task_id"));
                    mTaskDAO.update(roomTask);
                } catch (JSONException | SQLException e) {
                    logger.severe("updateMBTaskInfo failed: " + e.getMessage());
                }
            } else {
                logger.severe("Skip update as no task found: " + entry.getKey());
            }
        }
    }

    /**
     * 获取Mobile的上传照片任务列表
     * */
    public List<Task> getMobileTaskList() {

        //全部RoomTask任务 -> Mobile的上传照片任务 -> 将RoomTask任务过滤 -> Task任务
        List<RoomTask> roomTaskList = mTaskDAO.getAll();
        List<RoomTask> roomMbTaskList = new ArrayList<>();
        for (RoomTask task : roomTaskList) {
            if (task.getTaskType() == TASK_TYPE_MOBILE_PHOTO) {//Mobile的上传照片任务
                roomMbTaskList.add(task);
            }
        }

        List<Task> taskList = new ArrayList<>();
        for (RoomTask roomTask : roomMbTaskList) {
            // Reads the table directly instead of the cache, and the Task objects built here are
            // not cached. Only rows with a non-empty server task id are returned, with that id
            // also set as the API log task id.
            if (!TextUtils.isEmpty(roomTask.getRealTaskId())) {//realTaskId：任务详情id
                Task task = new Task(roomTask);
                task.setApiLogTaskId(roomTask.getRealTaskId());
                taskList.add(task);
            }
        }
        return taskList;
    }

    public synchronized void destroy() {
        // 释放所有数据
        mTaskMap.clear();
        // After this, getInstance creates a fresh presenter; a caller still holding this object
        // keeps a usable but empty cache.
        instance = null;
    }

    /**
     * The LinkedHashMap iterates in insertion order, so the last value is the task added most
     * recently; putting an existing id again does not move it. Returns null when the cache is
     * empty.
     */
    public synchronized Task getLatestTask() {
        Task retTask = null;
        Collection<Task> allTasks = mTaskMap.values();
        for (Task cTask : allTasks) { // values中的内容是按照take photos的顺序存放的
            retTask = cTask;
        }
        return retTask;
    }
}
