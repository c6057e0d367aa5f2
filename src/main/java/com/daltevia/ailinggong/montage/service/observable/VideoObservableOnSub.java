/*
 * Runs one stitch task through its stages when the Observable is subscribed. It opens a
 * MediaInfoRetriever per video, creates the remote task when the stored status is "SDK-NONE",
 * then, while the status is "Created", saves every frame to disk and uploads each asynchronously,
 * starting the remote task once all uploads report done. Status and the remote task id are
 * persisted through taskDao, and response values are written as files under the task's response
 * folder. Progress goes out as VideoUploadProcess snapshots, and an exception from any stage is
 * passed to the emitter. The retrievers map, keyed by slot, is shared by preparation, upload and
 * release.
 */
package com.daltevia.ailinggong.montage.service.observable;

import android.util.Log;

import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.imagestitch.IStitchTaskStatus;
import com.baidu.ai.imagestitch.StitchTask;
import com.baidu.ai.imagestitch.request.CreateStitchRequest;
import com.baidu.ai.imagestitch.request.UploadImageRequest;
import com.baidu.ai.imagestitch.response.CommonStitchResponse;
import com.baidu.ai.imagestitch.response.CreateStitchResponse;
import com.baidu.ai.utils.FileUtil;
import com.daltevia.ailinggong.montage.database.TaskDao;
import com.daltevia.ailinggong.montage.database.entity.RoomTask;
import com.daltevia.ailinggong.montage.media.MediaInfoRetriever;
import com.daltevia.ailinggong.montage.model.Video;
import com.daltevia.ailinggong.montage.service.StitchConf;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoObservableOnSub implements io.reactivex.ObservableOnSubscribe<VideoUploadProcess>, IStitchTaskStatus {
    private StitchTask client;
    private RoomTask task;
    private List<Video> videos;
    private StitchConf conf;
    private TaskDao taskDao;
    private Map<Integer, MediaInfoRetriever> retrievers;

    public VideoObservableOnSub(StitchTask client, RoomTask task, List<Video> videos, StitchConf conf, TaskDao taskDao) {
        this.client = client;
        // The domain is set once at construction so every later create, upload and start call goes
        // to the configured host.
        this.client.setDomainUrl(conf.getDomainUrl());
        this.task = task;
        this.videos = videos;
        this.conf = conf;
        this.taskDao = taskDao;
        this.retrievers = new HashMap<>();
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<VideoUploadProcess> emitter) throws Exception {
        try {
            // Preparation also fills each video's total frame count, which createTask reads, so it
            // must run before creation.
            if (!videos.isEmpty()) {
                prepareRetriever();
            }
            // createTask updates the status, so the check below sees the new value; for example, a
            // stored "SDK-NONE" that the server answers with "Created" proceeds to upload in the
            // same subscription.
            if ("SDK-NONE".equals(task.getStatus())) {
                createTask(emitter);
            }
            if ("Created".equals(task.getStatus())) {
                if (videos.isEmpty()) {
                    // With no videos there is nothing to upload, so the remote task is started
                    // straight away.
                    this.getOnComplete(emitter).run();
                } else {
                    fetchFramesAndUpload(emitter);
                }
            } else {
                // Any status other than "Created" means no upload will use the opened retrievers,
                // so they are released here.
                releaseRetrievers();
            }
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }

    private void prepareRetriever() throws FileNotFoundException {
        List<Integer> frameNums = new ArrayList<>();
        for (Video video : videos) {
            MediaInfoRetriever retriever = new MediaInfoRetriever(video.getVideoFilePath());
            // Each slot gets its own request folder, emptied so frames from an earlier run cannot
            // mix with this one.
            FileUtil.mkdirAndClear(task.getSavePath() + "/request/" + video.getSlot());
            video.setTotalImageNum(retriever.getFrameNum());
            frameNums.add(retriever.getFrameNum());
            retrievers.put(video.getSlot(), retriever);
        }
        Log.i("VideoObservableOnSub", "prepare finished " + frameNums);
    }

    private void createTask(io.reactivex.ObservableEmitter<VideoUploadProcess> emitter) throws ApiResponseException, ApiRequestException, IOException {
        // The array is indexed by slot, so slots must be distinct values from 0 to size-1; for
        // example, slots 0 and 1 with 30 and 45 frames give {30, 45}.
        int[] rowImageNums = new int[videos.size()];
        for (Video video : videos) {
            rowImageNums[video.getSlot()] = video.getTotalImageNum();
        }
        CreateStitchRequest request = new CreateStitchRequest();
        request.setRowImageNums(rowImageNums);
        request.setApiUrl(conf.getApiUrl());
        CreateStitchResponse response = client.create(request);
        task.setStatus(response.getTaskStatus());
        task.setRealTaskId(response.getTaskId());
        task.setCreateTime(System.currentTimeMillis());
        taskDao.update(task);
        writeFileContent("create_task_id.txt", response.getTaskId());
        emitter.onNext(new VideoUploadProcess(videos));
    }

    private void fetchFramesAndUpload(io.reactivex.ObservableEmitter<VideoUploadProcess> emitter) throws IOException, ApiRequestException {
        // One flag is shared by every listener of this run; a failed upload sets it, and the loop
        // below then stops before saving the next frame.
        AtomicBoolean willStop = new AtomicBoolean(false);
        for (Video video : videos) {
            int slot = video.getSlot();
            String savePath = task.getSavePath() + "/request/" + slot;
            MediaInfoRetriever retriever = retrievers.get(slot);
            for (int i = 0; i < retriever.getFrameNum(); i++) {
                if (willStop.get()) {
                    releaseRetrievers();
                    return;
                }
                // Frames are extracted synchronously and in order, while uploads run
                // asynchronously, so several may be in flight; the row is the slot and the column
                // is the frame index.
                String imageFile = retriever.saveOneFrame(i, savePath);
                Log.i("VideoObservableOnSub", "video frame image saved :" + imageFile);
                UploadImageRequest request = new UploadImageRequest();
                request.setImageFile(imageFile);
                request.setRow(slot);
                request.setColumn(i);
                // Each listener receives its own runnable, but every one starts the same task and
                // completes the same emitter.
                UploadImageListener listener = new UploadImageListener(client, emitter, videos, video, getOnComplete(emitter), willStop);
                client.uploadAsync(request, listener);
            }
            // The video's frames are all queued by now, so its retriever is freed and dropped from
            // the map, which keeps releaseRetrievers from releasing it a second time.
            retriever.release();
            retrievers.remove(slot);
        }
    }

    private void releaseRetrievers() {
        for (MediaInfoRetriever retriever : retrievers.values()) {
            retriever.release();
        }
        retrievers.clear();
    }

    /**
     * Starts the remote task, persists and records the returned status, then completes the stream;
     * any failure in these steps is logged and sent as an error instead.
     */
    private Runnable getOnComplete(io.reactivex.ObservableEmitter<VideoUploadProcess> emitter) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    CommonStitchResponse startResponse = client.start();
                    task.setStatus(startResponse.getTaskStatus());
                    taskDao.update(task);
                    writeFileContent("start_status.txt", startResponse.getTaskStatus());
                    emitter.onComplete();
                } catch (Exception e) {
                    Log.e("VideoObservableOnSub", e.getClass().getSimpleName() + " , " + e.getMessage(), e);
                    emitter.onError(e);
                }
            }
        };
    }

    /**
     * All response records land in the task's response folder under the given file name.
     */
    private void writeFileContent(String fileName, String content) throws IOException {
        FileUtil.writeFileContent(task.getSavePath() + "/response/" + fileName, content);
    }
}
