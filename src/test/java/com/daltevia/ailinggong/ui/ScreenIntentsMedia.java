package com.daltevia.ailinggong.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.ai.mobilestitch.MobileStitchAPI;
import com.daltevia.ailinggong.ALGCamera.ui.activity.ALGCameraActivity;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.service.TaskPresenter;
import com.daltevia.ailinggong.montage.service.StitchConf;
import com.daltevia.ailinggong.montage.service.TaskServices;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.ui.activity.ALGRecordActivity;
import com.daltevia.ailinggong.ui.activity.MyCameraActivity;
import com.daltevia.ailinggong.ui.activity.MyRecordActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Start extras for the screens of one area, as their callers pass them. */
final class ScreenIntentsMedia {
    private ScreenIntentsMedia() {
    }

    static void register(Map<String, Consumer<Intent>> extras) {
        // PickPhotoActivity.startRecord (record flow of the task step screens): "source" record, a new
        // <cacheDir>/Record/<millis>.mp3 (newRecordPath), the step's evidence request.
        extras.put("com.daltevia.ailinggong.ui.activity.ALGRecordActivity", intent -> {
            intent.putExtra("source", ALGRecordActivity.SOURCE_RECORD);
            intent.putExtra("filePath", newRecordPath(taskCacheDir()));
            intent.putExtra(ALGRecordActivity.EVIDENCE_REQUEST, stepEvidenceRequest());
        });
        // No caller in the app; it reads the same three extras, under the same names, as ALGRecordActivity.
        extras.put("com.daltevia.ailinggong.ui.activity.MyRecordActivity", intent -> {
            intent.putExtra("source", MyRecordActivity.SOURCE_RECORD);
            intent.putExtra("filePath", newRecordPath(taskCacheDir()));
            intent.putExtra(MyRecordActivity.EVIDENCE_REQUEST, stepEvidenceRequest());
        });
        // PickPhotoActivity.openDalteviaCamera: photo mode, the step's cache dir, its evidence quality.
        extras.put("com.daltevia.ailinggong.ui.activity.MyCameraActivity", intent -> {
            String dir = taskCacheDir();
            intent.putExtra("type", MyCameraActivity.PHOTO_TYPE);
            intent.putExtra("dir", dir);
            intent.putExtra(MyCameraActivity.PHOTO_DIR, dir);
            intent.putExtra(MyCameraActivity.PHOTO_QUALITY, stepEvidenceRequest().getQuality());
        });
        // PickPhotoActivity.scanCodeAndPhoto (barcode task steps): the picture's path and the task id.
        extras.put("com.daltevia.ailinggong.ui.activity.CustomScanActivity", intent -> {
            intent.putExtra("file_path", taskCacheDir() + File.separator + "Photo" + File.separator
                    + System.currentTimeMillis() + ".jpg");
            intent.putExtra("order_id", seedTask().optString("taskid"));
        });
        // PickPhotoActivity.openDalteviaVideo: video mode, the step's cache dir (twice), its evidence request.
        extras.put("com.daltevia.ailinggong.ALGCamera.ui.activity.ALGCameraActivity", intent -> {
            String dir = taskCacheDir();
            intent.putExtra("type", ALGCameraActivity.VIDEO_TYPE);
            intent.putExtra("dir", dir);
            intent.putExtra("cache_dir", dir);
            intent.putExtra(ALGCameraActivity.EVIDENCE_REQUEST, stepEvidenceRequest());
        });
        // TaskListHandler.showResultPage: the listed task (a finished on-device stitch task, as
        // TaskPresenter.getMobileTaskList lists it) under "KEY_REQUEST_TASK_INFO".
        extras.put("com.daltevia.ailinggong.montage.page.display.DisplayActivity", intent ->
                intent.putExtra("KEY_REQUEST_TASK_INFO", finishedMobileTask()));
        // PhotoListActivity (message 40001): the slot and image index tapped and the request folder of its task
        // (made by TaskServices.createTask(TASK_TYPE_PHOTO), as PhotoLoadAsyncTask makes it).
        extras.put("com.daltevia.ailinggong.montage.page.photo.take.CameraPhotoActivity", intent -> {
            Task task = new TaskServices(app()).createTask(TaskServices.TASK_TYPE_PHOTO);
            intent.putExtra("slotIndex", 0);
            intent.putExtra("imageIndex", 0);
            intent.putExtra("path", task.getRequestPath());
        });
        // MobileStitchPhotoListActivity.startCameraActivity: its shelf folder, its current task, the shelf scene.
        // The list has added that task to the MobileStitchAPI (initMobileStitchAPI) before it starts the camera.
        extras.put("com.daltevia.ailinggong.montage.page.photo.mobilestitch.MobileStitchCameraPhotoActivity", intent -> {
            String rootDir = taskCacheDir() + "/shelf";
            Task task = mobileStitchTask(rootDir);
            StitchConf conf = StitchConf.getInstance(app());
            MobileStitchAPI.getInstance(conf.getAppKey(), conf.getSecretKey(), conf.getApiUrl())
                    .addTask(task.getId(), task.getPackPath());
            intent.putExtra("cache_dir", rootDir);
            intent.putExtra("taskId", task.getId());
            intent.putExtra("isShelf", true);
        });
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The first task of stubs/server/seed.json. */
    private static JSONObject seedTask() {
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
            return new JSONObject(seed).getJSONArray("tasks").getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/seed.json", e);
        }
    }

    /** The evidence request of the seed task's first (photo) step: its evidence quality. */
    private static EvidenceRequest stepEvidenceRequest() {
        try {
            JSONObject step = new JSONObject(seedTask().getString("templatejson")).getJSONArray("steps").getJSONObject(0);
            EvidenceRequest request = new EvidenceRequest();
            request.setQuality(step.getString("evidenceQuality"));
            return request;
        } catch (Exception e) {
            throw new IllegalStateException("seed task template", e);
        }
    }

    /**
     * The seed task's cache folder as the task step screens make it (resolveCacheDir, prepareDir):
     * <external files>/currTaskCache/<userid>-<taskid>, with Photo and Thumbnail in it.
     */
    private static String taskCacheDir() {
        String dir = app().getExternalFilesDir(null).getAbsolutePath() + File.separator + "currTaskCache"
                + File.separator + BizLogic.getCurrentUser().userid + "-" + seedTask().optString("taskid");
        new File(dir, "Photo").mkdirs();
        new File(dir, "Thumbnail").mkdirs();
        return dir;
    }

    /** PickPhotoActivity.newRecordPath: a new file name in <dir>/Record. */
    private static String newRecordPath(String dir) {
        File recordDir = new File(dir, "Record");
        recordDir.mkdirs();
        return new File(recordDir, System.currentTimeMillis() + ".mp3").getAbsolutePath();
    }

    /** A new on-device stitch task under rootDir, made by TaskPresenter as MobileStitchPhotoListActivity makes it. */
    static Task mobileStitchTask(String rootDir) {
        AtomicReference<Task> made = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        TaskPresenter.getInstance(app()).findByIdOrCreateTask(-1, TaskPresenter.TASK_TYPE_MOBILE_PHOTO,
                new TaskPresenter.TaskPresenterListener() {
                    @Override
                    public void onTaskPrepared(Task task, boolean isReLoad) {
                        made.set(task);
                        done.countDown();
                    }

                    @Override
                    public void onLoadTakenPhotoPathsCompleted(LinkedHashMap<Task, List<String>> photoPaths, Task emptyTask) {
                    }

                    @Override
                    public void onTaskDeleted(Task task, boolean success) {
                    }
                }, rootDir);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("no task made");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        return made.get();
    }

    /**
     * An on-device stitch task whose stitching has finished (TaskPresenter.updateMBTaskInfoSync with the
     * status and log task id reported for it), as TaskPresenter.getMobileTaskList lists it.
     */
    private static Task finishedMobileTask() {
        Task task = mobileStitchTask(taskCacheDir() + "/shelf");
        TaskPresenter presenter = TaskPresenter.getInstance(app());
        presenter.updateMBTaskInfoSync(Collections.singletonMap(task.getId(),
                "{\"task_status\": \"success\", \"log_task_id\": \"" + task.getId() + "001\"}"));
        for (Task listed : presenter.getMobileTaskList()) {
            if (listed.getId() == task.getId()) {
                return listed;
            }
        }
        throw new IllegalStateException("finished task not listed");
    }
}
