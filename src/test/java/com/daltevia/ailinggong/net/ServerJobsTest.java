/*
 * Drives the app's user journeys end to end against the replacement server started by TestServer:
 * registration and login, listing and grabbing tasks, uploading a photo and submitting a result,
 * reading messages, appeals, and the failure answers. The tests call the real presenters, the Api
 * from RestClient and the upload page's view model. They see outcomes only through small view
 * classes and callbacks that record what they are given. Answers arrive on other threads, so each
 * request is followed by await, which idles the main looper until a recorded field changes or ten
 * seconds pass. Most tests start with signUp, and the helpers grab, taskDetail, prepareUpload and
 * submitAt chain into the longer flows.
 */
package com.daltevia.ailinggong.net;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.oss.SjOssUploadStatusEnum;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.TaskUploadCallback;
import com.daltevia.ailinggong.manager.task.beans.TaskStepDataBean;
import com.daltevia.ailinggong.manager.task.beans.TaskUploadInfoBean;
import com.daltevia.ailinggong.manager.task.beans.UploadResultBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskRecordUploadFileBean;
import com.daltevia.ailinggong.manager.task.beans.file.TaskUploadFileBean;
import com.daltevia.ailinggong.net.model.MiniTask;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.net.model.SellersRecord;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.sjf.AppealCount;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.AppealItem;
import com.daltevia.ailinggong.net.model.sjf.TemplateResult;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.presenter.SjfPresenter;
import com.daltevia.ailinggong.presenter.TaskDetailPresenter;
import com.daltevia.ailinggong.presenter.TaskPresenter;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.TaskUploadCacheActivity;
import com.daltevia.ailinggong.ui.activity.TaskUploadCacheViewModel;
import com.daltevia.ailinggong.ui.adapter.TaskUploadCacheAdapter;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.view.INotificationView;
import com.daltevia.ailinggong.view.IRegisterView;
import com.daltevia.ailinggong.view.ISjfView;
import com.daltevia.ailinggong.view.ITaskDetailView;
import com.daltevia.ailinggong.view.ITaskView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import rx.Subscription;

/**
 * The jobs the replacement server serves, driven through the app's own net layer, presenters and upload code, with
 * small recording views. Each test works with its own cellphone numbers and task ids: the server keeps its state for
 * the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    static {
        // Reading the field runs TestServer's static block before any test, so the server is
        // running and the ailinggong.server property is set.
        TestServer.SERVER.baseUrl();
    }

    /**
     * The Robolectric application is used to read started intents, grant permissions and find the
     * external files directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The device's shared storage is mounted (the upload page keeps its step cache in the app's obb folder there).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers an external storage directory with the shadow environment. The photo and
        // recording files below are written under getExternalFilesDir(null).
        ShadowEnvironment.addExternalDir("sdcard");
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void registerThenLogInWithPassword() {
        // Each test uses its own cellphone number because the server keeps its users for the whole
        // JVM.
        User registered = signUp("13900000101");
        assertEquals("13900000101", registered.cellphone);
        // Register2Fragment: the new user sets a password
        String ts = DateUtil.getCurrentTime();
        // The signature must cover exactly the four values sent, with the same timestamp ts. The
        // server answers ret 0, which is asserted.
        assertEquals(0, api().userModify(registered.userid, "新人", "pw-101x", ts, new SignUtil.SignBuilder()
                .put("nickname", "新人").put("password", "pw-101x").put("userid", registered.userid).put("timestamp", ts)
                .build()).toBlocking().single().ret);

        // resetAccount clears the login and starts an activity. The login page is then built from
        // that very intent, taken from the shadow application.
        SliceApp.resetAccount();
        assertFalse(BizLogic.isLogin());
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup drives the activity through create, start and resume, so its views exist before
        // the fields are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_login_cellphone)).setText("13900000101");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("pw-101x");
        login.findViewById(R.id.btn_account_login).performClick();
        // The password login answers on another thread, so the test waits until isLogin turns
        // true.
        await(BizLogic::isLogin);
        assertEquals(registered.userid, BizLogic.getCurrentUser().userid);
        // Logging in stores a new auth key that differs from the one the registration returned.
        assertNotEquals(registered.authkey, SliceApp.PREF.getString("auth_key"));
        // After the login the next activity started is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listNearbyTasksAndGrabOne() {
        signUp("13900000102");
        TaskView list = new TaskView();
        // Page start 0, then latitude, longitude and radius as strings, sorted by distance.
        new TaskPresenter(list).getNearbyTask(0, "22.5455", "114.1205", "5000", TaskPresenter.OrderBy.DISTANCE);
        await(() -> list.tasks != null);
        // With the server's starting data, t2001 comes first in this search and has status "1".
        assertEquals("t2001", list.tasks.get(0).getTaskid());
        assertEquals("1", list.tasks.get(0).getStatus());

        DetailView detail = new DetailView();
        TaskDetailPresenter presenter = new TaskDetailPresenter(detail);
        // vieTask only sends the request. The view's waiting callback shows that the request was
        // accepted, and then the polling asks for the status until vieSuccess arrives.
        presenter.vieTask("t2001", "https");
        await(() -> detail.waiting);
        Subscription polling = presenter.pollVieStatus("t2001");
        await(() -> detail.vieTaskId != null);
        // The subscription is ended once the answer is in, so the polling stops querying.
        polling.unsubscribe();
        assertEquals("t2001", detail.vieTaskId);

        TaskView mine = new TaskView();
        new TaskPresenter(mine).getMyTask(false, 0, "2");
        await(() -> mine.myTasks != null);
        // The grabbed task now appears in the user's own task list, fetched with these arguments.
        assertTrue(mine.myTasks.stream().anyMatch(t -> "t2001".equals(t.getTaskid())));
    }

    @Test
    public void finishTaskWithUploadedPhoto() throws Exception {
        signUp("13900000103");
        // grab returns the task detail as the server holds it after the grab.
        Task task = grab("t2003");
        File photo = new File(app.getExternalFilesDir(null), "t2003-shelf.jpg");
        // A 64 by 48 JPEG is written to disk, and its exact bytes are compared with the download
        // at the end.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // One step s1 whose only photo is this file's absolute path. The view model's list of
        // files to upload therefore has one entry.
        TaskUploadCacheViewModel upload = prepareUpload(task, "[{\"stepId\":\"s1\",\"photos\":[\"" + photo.getAbsolutePath() + "\"]}]");
        assertEquals(1, upload.getNeedUploadFileList().size());

        FileUploads files = new FileUploads(upload);
        // FileUploads passes each file's new state into the view model. Its result stays null
        // until every file has finished.
        upload.startUploadFileList(files);
        await(() -> files.result.get() != null);
        assertTrue(files.result.get().isAllSuccess());

        // The test expects a submission from these coordinates to succeed.
        String outcome = submitAt(upload, 22.5160, 113.9307);
        assertEquals("success", outcome);
        Task kept = taskDetail("t2003");
        // After the submission the server reports the task with status "4".
        assertEquals("4", kept.getStatus());
        List<TaskStepResult> results = new Gson().fromJson(kept.getTemplateresultjson(), new TypeToken<List<TaskStepResult>>() {
        }.getType());
        // In the stored result the photo is now the uploaded URL and not the local path.
        String url = results.get(0).getPhotos().get(0);
        try (InputStream in = new URL(url).openStream()) {
            // Downloading that URL returns the same bytes that were written locally.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /** The upload page's list: a file that fails right after a progress update shows the failure and its retry. */
    @Test
    public void uploadListShowsAFailureRightAfterProgress() {
        // A bare activity hosts the RecyclerView, so the adapter's rows are really laid out and
        // bound.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        TaskUploadCacheAdapter adapter = new TaskUploadCacheAdapter(null);
        list.setAdapter(adapter);
        page.setContentView(list);
        TaskUploadFileBean file = new TaskUploadFileBean();
        file.setUploadStatus(SjOssUploadStatusEnum.UPLOADING);
        file.setProgress(40);
        // The adapter gets a mutable ArrayList, because List.of alone would be immutable.
        adapter.setUploadTask(new ArrayList<>(List.of(file)));
        // The test waits until the one row exists before sending updates to it.
        await(() -> list.getChildCount() == 1);
        // Two updates for the same fileId in quick succession: progress at 55, then failure at 55.
        for (Object[] state : new Object[][]{{SjOssUploadStatusEnum.UPLOADING, 55}, {SjOssUploadStatusEnum.FAILURE, 55}}) {
            TaskUploadFileBean update = new TaskUploadFileBean();
            update.setFileId(file.getFileId());
            update.setUploadStatus((SjOssUploadStatusEnum) state[0]);
            update.setProgress((Integer) state[1]);
            adapter.updateTaskStatus(update);
        }
        // The row's retry button becomes visible, so the failure was applied and not hidden by the
        // progress update before it.
        await(() -> list.getChildAt(0).findViewById(R.id.btn_start_upload).getVisibility() == View.VISIBLE);
    }

    /**
     * The upload page reopened after a recording was uploaded: the step's recording, reused at once from the earlier
     * upload, still gets its marker file queued, and the step's record list holds both.
     */
    @Test
    public void reusedRecordingKeepsItsMarkerFile() throws Exception {
        // The recording file uses RECORD's extension, and its marker's path is derived from the
        // recording's path for RECORD_FLAGS. Both files exist on disk with one byte each.
        File record = new File(app.getExternalFilesDir(null), "s3-record" + FileUploadTypeEnum.RECORD.getFileExtension());
        Files.write(record.toPath(), new byte[]{1});
        File marker = new File(FileUploadTypeEnum.getTaskReplaceRecordFilePath(record.getPath(), FileUploadTypeEnum.RECORD_FLAGS));
        Files.write(marker.toPath(), new byte[]{1});
        // The earlier step data holds this recording as already uploaded, with a remote URL on the
        // replacement server.
        TaskRecordUploadFileBean uploaded = new TaskRecordUploadFileBean();
        uploaded.setLocalPath(record.getPath());
        uploaded.setRemoteUrl(TestServer.SERVER.baseUrl() + "/s3-record.mp3");
        TaskStepDataBean earlier = new TaskStepDataBean();
        HashMap<FileUploadTypeEnum, List<TaskUploadFileBean>> files = new HashMap<>();
        files.put(FileUploadTypeEnum.RECORD, new ArrayList<>(List.of(uploaded)));
        earlier.setFileMap(files);
        // The step as saved online lists the recording only by its local path.
        SellersRecord online = new SellersRecord();
        online.setLocalPath(record.getPath());
        TaskStepResult step = new TaskStepResult();
        step.setRecordList(new ArrayList<>(List.of(online)));

        TaskStepDataBean local = new TaskStepDataBean();
        AtomicReference<List<TaskRecordUploadFileBean>> converted = new AtomicReference<>();
        // The converted list is read at once without await: the recording first, then its marker
        // as the second entry.
        TaskRecordUploadFileBean.onLineToLocalData(new MiniTask(), 2, step, earlier, local, converted::set);
        assertEquals(2, converted.get().size());
        assertEquals(marker.getPath(), converted.get().get(1).getLocalPath());
        // The local step data's record list is the same list that was handed to the callback.
        assertEquals(converted.get(), local.getRecordList());

        // saved online and restored: the marker comes back once, as a marker
        TaskStepResult saved = new TaskStepResult();
        // The local data is written back into a new step result and converted again. The marker
        // comes back as the second of two entries, typed RECORD_FLAGS and not as a second
        // recording.
        TaskRecordUploadFileBean.localToOnLineData(saved, local);
        AtomicReference<List<TaskRecordUploadFileBean>> restored = new AtomicReference<>();
        TaskRecordUploadFileBean.onLineToLocalData(new MiniTask(), 2, saved, earlier, new TaskStepDataBean(), restored::set);
        // This time the converted list is awaited before it is read.
        await(() -> restored.get() != null);
        assertEquals(2, restored.get().size());
        assertEquals(FileUploadTypeEnum.RECORD_FLAGS.name(), restored.get().get(1).getUploadType());
    }

    @Test
    public void readAMessage() {
        signUp("13900000104");
        AtomicReference<Integer> unread = new AtomicReference<>();
        NoticeView view = new NoticeView();
        NotificationPresenter presenter = new NotificationPresenter(view);
        // The unread count arrives through this callback and not through the view.
        presenter.setNoreadEvent(unread::set);
        presenter.getNotReadMsgNumber();
        await(() -> unread.get() != null);
        int before = unread.get();

        presenter.loadNotifications(0, "https");
        await(() -> view.notifications != null);
        // The unread count matches the messages with status "0" in the first page, so all unread
        // messages must fit on that page.
        assertEquals(before, view.notifications.stream().filter(n -> "0".equals(n.getStatus())).count());
        String msgid = view.notifications.get(0).getMsgid();
        // Marks the first listed message as read. The view records its msgid when the server
        // confirms.
        presenter.setSingleMsgRead(msgid);
        await(() -> view.readMsgid != null);
        assertEquals(msgid, view.readMsgid);

        // The old value is cleared first so that await waits for the new answer and not the stale
        // one.
        unread.set(null);
        presenter.getNotReadMsgNumber();
        await(() -> unread.get() != null);
        // The unread count drops by exactly one.
        assertEquals(before - 1, (int) unread.get());
        // Cleared for the same reason, so the reloaded list is the one that gets checked.
        view.notifications = null;
        presenter.loadNotifications(0, "https");
        await(() -> view.notifications != null);
        // The message just marked now has status "1" in the reloaded list.
        assertEquals("1", view.notifications.stream().filter(n -> msgid.equals(n.getMsgid())).findFirst().get().getStatus());
    }

    @Test
    public void submitAnAppeal() {
        signUp("13900000105");
        SjfView view = new SjfView();
        SjfPresenter presenter = new SjfPresenter(view);
        presenter.getAppealCount("");
        await(() -> view.count != null);
        AppealCount before = view.count;
        presenter.getAppealPendingOrderList(1, 20, "");
        await(() -> view.pending != null);
        // The pending list holds exactly as many orders as the count reports waiting for
        // submission.
        assertEquals(before.getWaiting_submit(), view.pending.size());

        presenter.getAppealOrderDetail(view.pending.get(0).getId());
        await(() -> view.detail != null);
        // The request carries the order id and the detail's templateresult, or an empty list when
        // the detail has none.
        Map<String, Object> request = new HashMap<>();
        request.put("order_id", view.detail.getSj_orderid());
        request.put("templateresult", view.detail.getTemplateresult() != null ? view.detail.getTemplateresult()
                : new ArrayList<TemplateResult>());
        presenter.submitAppealOrder(request);
        await(() -> view.submitted != null);
        assertTrue(view.submitted);

        view.count = null;
        presenter.getAppealCount("");
        // The count is cleared and fetched again to see the effect of the submission.
        await(() -> view.count != null);
        assertEquals(before.getWaiting_submit() - 1, view.count.getWaiting_submit());
        // One order moved from waiting for submission to waiting for appeal.
        assertEquals(before.getWaiting_appeal() + 1, view.count.getWaiting_appeal());
    }

    // ------------------------------------------------------------------ error paths the client handles

    @Test
    public void wrongSmsCodeFailsTheRegistration() {
        // No signUp here, so the wrong code is the only attempt for this number.
        RegisterView view = new RegisterView();
        RegisterPresenter presenter = new RegisterPresenter(view);
        presenter.getVCode("13900000111");
        await(() -> view.codeSent);
        // sentCode reads the code the server generated for this number.
        String sent = TestServer.SERVER.sentCode("13900000111");
        // Changes the sixth digit to (digit + 1) mod 10 and keeps the first five, so 123459
        // becomes 123450. The code therefore differs in exactly one place.
        String wrong = sent.substring(0, 5) + (char) ('0' + (sent.charAt(5) - '0' + 1) % 10);
        presenter.register("13900000111", wrong, "", "", "https");
        // registerFail sets failed, and no login is stored afterwards.
        await(() -> view.failed);
        assertFalse(BizLogic.isLogin());
    }

    @Test
    public void badAuthKeyAsksForAnAccountReset() {
        User stale = new User();
        stale.userid = "10000";
        stale.cellphone = "13800138000";
        // A user and auth key that this server never issued.
        stale.authkey = "expired-session-key";
        SliceApp.PREF.putObject("user", stale);
        SliceApp.PREF.putSaveToken("auth_key", stale.authkey);
        TaskView view = new TaskView();
        // The server refuses the key, the presenter asks the view for an account reset, and no
        // task list is delivered.
        new TaskPresenter(view).getHomeTask(0, "22.5455", "114.1205", "5000", TaskPresenter.OrderBy.DISTANCE);
        await(() -> view.resetAsked);
        assertNull(view.tasks);
    }

    @Test
    public void taskHeldByAnotherUserIsUnavailable() {
        signUp("13900000113");
        DetailView view = new DetailView();
        TaskDetailPresenter presenter = new TaskDetailPresenter(view);
        // The request for t2005 is accepted first, and only the status call that follows reports
        // the task as unavailable.
        presenter.vieTask("t2005", "https");
        await(() -> view.waiting);
        presenter.getTaskStatus("t2005");
        await(() -> view.unavailable);
        // vieSuccess is never called, so no task id is recorded.
        assertNull(view.vieTaskId);
    }

    @Test
    public void finishOutOfRangeIsReportedWithTheDistance() {
        signUp("13900000114");
        Task task = grab("t2002");
        // Step s2 has only a text answer, so there are no files to upload before the submission.
        TaskUploadCacheViewModel upload = prepareUpload(task, "[{\"stepId\":\"s2\",\"textAnswer\":\"12.50\"}]");
        // Submitted from the nearby-search point, which the test expects to be outside the task's
        // range.
        String outcome = submitAt(upload, 22.5455, 114.1205);
        assertTrue(outcome, outcome.startsWith("out of range"));
        // The distance is parsed after the colon, so "out of range:3.2" gives 3.2. The test
        // requires more than 0.5.
        double km = Double.parseDouble(outcome.substring(outcome.indexOf(':') + 1));
        assertTrue("distance " + km, km > 0.5);
        // The refused submission leaves the task at status "2".
        assertEquals("2", taskDetail("t2002").getStatus());
    }

    // ------------------------------------------------------------------ steps

    private static Api api() {
        // The same Api that the presenters use, called directly and blocking in the test.
        return RestClient.getInstance().provideApi();
    }

    /** Registers the cellphone as Register1Fragment does: SMS code, then the code the server sent. */
    private static User signUp(String cellphone) {
        RegisterView view = new RegisterView();
        RegisterPresenter presenter = new RegisterPresenter(view);
        // The code request must succeed first, because sendVCodeFaild throws.
        presenter.getVCode(cellphone);
        await(() -> view.codeSent);
        // Registers with the code the server actually sent, then waits until the login is stored.
        presenter.register(cellphone, TestServer.SERVER.sentCode(cellphone), "", "", "https");
        await(BizLogic::isLogin);
        return BizLogic.getCurrentUser();
    }

    /** Grabs the task as the detail screen does (vie, then the status call the polling makes) and reads it back. */
    private static Task grab(String taskId) {
        DetailView view = new DetailView();
        TaskDetailPresenter presenter = new TaskDetailPresenter(view);
        presenter.vieTask(taskId, "https");
        await(() -> view.waiting);
        // A single status call stands in for pollVieStatus, and the test waits for vieSuccess.
        presenter.getTaskStatus(taskId);
        await(() -> view.vieTaskId != null);
        return taskDetail(taskId);
    }

    private static Task taskDetail(String taskId) {
        DetailView view = new DetailView();
        // A new view for each call, so view.task stays null until this answer arrives.
        new TaskDetailPresenter(view).fetchTaskDetail(taskId, "https");
        await(() -> view.task != null);
        return view.task;
    }

    /**
     * The hand-over from the steps page to the upload page: the task as the page passes it (MiniTask JSON), its
     * results and the check-in position, read by the upload page's view model.
     */
    private TaskUploadCacheViewModel prepareUpload(Task task, String resultJson) {
        Gson gson = new Gson();
        // A JSON round trip turns the Task into the MiniTask the page receives; this works where
        // the field names match.
        MiniTask miniTask = gson.fromJson(gson.toJson(task), MiniTask.class);
        // The check-in position is the task's own "longitude,latitude"; "180", "0" and "0" are
        // passed as they stand.
        Intent intent = TaskUploadCacheActivity.getStartIntent(app, miniTask, resultJson,
                task.getLongitude() + "," + task.getLatitude(), "180", "0", "0");
        TaskUploadCacheViewModel upload = new TaskUploadCacheViewModel();
        AtomicReference<TaskUploadInfoBean> info = new AtomicReference<>();
        // initData reports through the callback, and the view model is used only after it has
        // answered.
        upload.initData(intent, info::set);
        await(() -> info.get() != null);
        return upload;
    }

    /** The upload page's last step: one location fix, then the result submitted with it ("longitude,latitude"). */
    private String submitAt(TaskUploadCacheViewModel upload, double latitude, double longitude) {
        // Fine location permission is granted before the position is injected.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The GPS provider is turned on and reports this latitude and longitude.
        TestServer.simulateFix(LocationManager.GPS_PROVIDER, latitude, longitude);

        AtomicReference<String> outcome = new AtomicReference<>();
        // Each outcome is turned into a string. For a range error the callback also checks that
        // the submitted latitude and longitude equal the injected ones.
        TaskUploadCacheViewModel.TaskResultUploadCallback result = new TaskUploadCacheViewModel.TaskResultUploadCallback() {
            @Override
            public void success() {
                outcome.set("success");
            }

            @Override
            public void fail(String msg) {
                outcome.set("fail: " + msg);
            }

            @Override
            public void gpsError() {
                outcome.set("gps error");
            }

            @Override
            public void submitLocRangError(double distance, String lat, String lon) {
                assertEquals(latitude, Double.parseDouble(lat), 1e-9);
                assertEquals(longitude, Double.parseDouble(lon), 1e-9);
                outcome.set("out of range:" + distance);
            }
        };
        upload.startLocating(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Locating stops at the first position, so only one submission is made.
                upload.stopLocation();
                upload.setFinishLocation(location);
                // The location is recorded on the view model first, then the result is submitted
                // with "longitude,latitude".
                upload.uploadResultJsonFile(location.getLongitude() + "," + location.getLatitude(), result);
            }
        });
        await(() -> outcome.get() != null);
        return outcome.get();
    }

    // ------------------------------------------------------------------ recording views

    static class RegisterView implements IRegisterView {
        /**
         * Set by sendVCodeSuccess. Tests poll it to know the SMS step is done.
         */
        boolean codeSent;
        boolean failed;

        public void showProgressDialog() {
        }

        public void dismissProgressDialog() {
        }

        public void toast(String msg) {
        }

        public void sendVCodeSuccess() {
            codeSent = true;
        }

        /**
         * A failed code request fails the test with the server's message.
         */
        public void sendVCodeFaild(String msg) {
            throw new AssertionError("no SMS code: " + msg);
        }

        public void registerFail() {
            failed = true;
        }
    }

    /**
     * Records the lists the task presenter delivers. Both stay null until an answer arrives, and
     * resetAsked shows a refused auth key.
     */
    static class TaskView implements ITaskView {
        List<Task> tasks;
        List<Task> myTasks;
        boolean resetAsked;

        public void showProgressDialog() {
        }

        public void dismissProgressDialog() {
        }

        public void toast(String msg) {
        }

        public void showTaskList(List<Task> taskList, int start) {
            tasks = taskList;
        }

        public void getMyTaskList(List<Task> taskList, int start) {
            myTasks = taskList;
        }

        public void getTaskError() {
        }

        public void resetAccountDialog() {
            resetAsked = true;
        }

        public void serverExecption(String source, TaskPresenter.OrderBy orderBy, int start, String msg, boolean today,
                                    String lat, String lon, String distance) {
        }
    }

    /**
     * Records the detail presenter's callbacks that the tests wait on: the task detail, an
     * accepted vie request, a won task id and an unavailable task.
     */
    static class DetailView implements ITaskDetailView {
        Task task;
        boolean waiting;
        String vieTaskId;
        boolean unavailable;

        public void showProgressDialog() {
        }

        public void dismissProgressDialog() {
        }

        public void toast(String msg) {
        }

        public void getTaskDetail(Task task) {
            this.task = task;
        }

        public void showCountdownDialog() {
        }

        public void dismissCountDownDialog() {
        }

        public void waiting() {
            waiting = true;
        }

        public void vieSuccess(String lastTaskId) {
            vieTaskId = lastTaskId;
        }

        public void setTaskUnavailable() {
            unavailable = true;
        }

        public void setStarted() {
        }

        public void setCancel() {
        }

        public void setFinished() {
        }

        public void setWithdraw() {
        }

        public void checkLocation(String checkResult) {
        }

        public void serverExecption(String source) {
        }
    }

    /**
     * Keeps the last delivered message list and the msgid of the last confirmed read.
     */
    static class NoticeView implements INotificationView {
        List<Notification> notifications;
        String readMsgid;

        public void showProgressDialog() {
        }

        public void dismissProgressDialog() {
        }

        public void toast(String msg) {
        }

        public void showNotifications(List<Notification> list, int start) {
            notifications = list;
        }

        public void allSetToReadView() {
        }

        public void singleMsgReadSuccess(String msgId, String status) {
            readMsgid = msgId;
        }

        public void serverExecption(String source, int errorCode, String msgid) {
        }
    }

    static class SjfView implements ISjfView {
        List<AppealItem> pending;
        AppealCount count;
        AppealDetail detail;
        /**
         * A Boolean and not a boolean, so null means no answer yet and is distinct from a false
         * result.
         */
        Boolean submitted;

        public void showProgressDialog() {
        }

        public void dismissProgressDialog() {
        }

        public void toast(String msg) {
        }

        public void setAppealPendingOrderList(List<AppealItem> appealItems) {
            pending = appealItems;
        }

        public void setAppealOrderList(List<AppealItem> appealItems) {
        }

        public void setAppealCount(AppealCount appealCount) {
            count = appealCount;
        }

        public void setAppealOrderDetail(AppealDetail appealDetail) {
            detail = appealDetail;
        }

        public void setSubmitAppealOrderResult(boolean result) {
            submitted = result;
        }

        public void setWaiveAppealOrder() {
        }

        public void onUploadSuccess(String url) {
        }

        public void onVideoUploadSuccess(String videoUrl, String imageUrl) {
        }
    }

    /** What the upload page does with the file-list events: keeps each file's last state in the view model. */
    static class FileUploads implements TaskUploadCallback {
        /**
         * Null until onUploadAllFinish delivers the overall result, which await reads on the test
         * thread.
         */
        final AtomicReference<UploadResultBean> result = new AtomicReference<>();
        private final TaskUploadCacheViewModel upload;

        FileUploads(TaskUploadCacheViewModel upload) {
            this.upload = upload;
        }

        public void onUploadAllFinish(UploadResultBean bean) {
            result.set(bean);
        }

        public void onFileUploadSuccess(TaskUploadFileBean fileBean) {
            // Success, failure and cancel each pass the file's state into the view model, as the
            // upload page does.
            upload.updateUploadFileInfo(fileBean);
        }

        public void onFileUploadFailure(TaskUploadFileBean fileBean, String errorMsg) {
            upload.updateUploadFileInfo(fileBean);
        }

        public void onFileUploadCancel(TaskUploadFileBean fileBean) {
            upload.updateUploadFileInfo(fileBean);
        }

        /**
         * Progress events are ignored because only the final states are checked.
         */
        public void onUploadProgress(TaskUploadFileBean fileBean) {
        }
    }
}
