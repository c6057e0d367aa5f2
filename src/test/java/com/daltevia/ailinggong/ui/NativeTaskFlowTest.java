package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.TaskStepResult;
import com.daltevia.ailinggong.net.response.LoginRes;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.activity.PhotoCustomTitleActivity;
import com.daltevia.ailinggong.ui.activity.PostPhotoActivity;
import com.daltevia.ailinggong.ui.activity.TabTaskActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsCacheActivity2;
import com.daltevia.ailinggong.ui.activity.TaskStepsExamineActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsJumpActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsLastUploadActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsSeeActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsJumpActivity2;
import com.daltevia.ailinggong.ui.activity.UploadCacheActivity;
import com.daltevia.ailinggong.ui.adapter.PostPhotoGridAdapter;
import com.daltevia.ailinggong.ui.adapter.ResultPhotosAdapter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.ApplicationUtils;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The native task flow after the task detail page, against the replacement server: the step pages answer text,
 * single-option, multiple-option, photo and multi-text steps (the seed tasks t2007-t2012 share one such template),
 * hand the answers to the upload page, which uploads their files and submits the result.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTaskFlowTest {
    static {
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        startAsSeedUser(app);
    }

    /**
     * The device (storage mounted, camera, storage and location allowed) after SplashActivity's start with the policy
     * accepted, and the seed user logged in.
     */
    static void startAsSeedUser(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // SplashActivity's start once the policy is accepted, with the device's storage mounted, in a fresh process
        // (the image loader, a singleton, set up again for this test's application)
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        ImageLoader.getInstance().destroy();
        ApplicationUtils.appInit(app);
        // AccountLoginFragment.userLogin and LoginActivity.saveLoginUser, for the seed user who holds the tasks
        String ts = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder().put("cellphone", "13800138000").put("cellphonetype", "10")
                .put("password", "abc12345").put("timestamp", ts).build();
        Response<Object> res = RestClient.getInstance().provideApi().login("13800138000", "10", "abc12345", ts, sig)
                .toBlocking().single();
        Gson gson = new Gson();
        LoginRes user = gson.fromJson(gson.toJson(res.detail), LoginRes.class);
        SliceApp.PREF.putObject("user", user);
        SliceApp.PREF.putSaveToken("auth_key", user.authkey);
        RestClient.getInstance().setAccessToken(user.authkey);
    }

    /** Jump page (clientversion 9.x): the answers and the photo go to the upload page, which submits them. */
    @Test
    public void jumpStepsUploadAndSubmit() throws Exception {
        Task task = serverTask("t2007");
        String dir = tempTaskDir(task);
        ActivityController<TaskStepsJumpActivity> page = Robolectric.buildActivity(TaskStepsJumpActivity.class,
                TaskStepsJumpActivity.getStartIntent(app, task, dir)).setup();
        answerSteps(page.get(), true);

        Intent upload = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(UploadCacheActivity.class.getName(), upload.getComponent().getClassName());
        simulateLocation(22.5456, 114.1206);
        Robolectric.buildActivity(UploadCacheActivity.class, upload).setup();
        await(() -> "4".equals(serverTask("t2007").getStatus()));
        List<TaskStepResult> results = new Gson().fromJson(serverTask("t2007").getTemplateresultjson(),
                new TypeToken<List<TaskStepResult>>() {
                }.getType());
        TaskStepResult photoStep = results.stream().filter(r -> "s4".equals(r.getStepId())).findFirst().get();
        try (InputStream in = new URL(photoStep.getPhotos().get(0)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // the evidence folder the detail page made is gone after the submit
        await(() -> !new File(dir).exists());
    }

    /** Jump page 2 (clientversion below 2): the same answers reach the upload page. */
    @Test
    public void jump2StepsHandAnswersToUpload() {
        Task task = serverTask("t2008");
        ActivityController<TaskStepsJumpActivity2> page = Robolectric.buildActivity(TaskStepsJumpActivity2.class,
                TaskStepsJumpActivity2.getStartIntent(app, task, tempTaskDir(task))).setup();
        answerSteps(page.get(), true);
        assertHandedToUpload(page.get(), true);
    }

    /**
     * Cache page (offline answering): the answers are packed in the task's cache folder; the detail page's "upload
     * cache" then starts the upload page with the task alone, which uploads the photo and submits the package.
     */
    @Test
    public void cacheStepsPackThenUploadSubmits() {
        Task task = serverTask("t2009");
        ActivityController<TaskStepsCacheActivity> page = Robolectric.buildActivity(TaskStepsCacheActivity.class,
                TaskStepsCacheActivity.getStartIntent(app, task, cacheTaskDir(task))).setup();
        answerSteps(page.get(), true);
        assertTrue(page.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        assertTrue(new File(cacheTaskDir(task), TaskStepsCacheActivity.CACHE_FILE_NAME).isFile());

        simulateLocation(22.5456, 114.1206);
        Robolectric.buildActivity(UploadCacheActivity.class, UploadCacheActivity.getStartIntent(app, task)).setup();
        await(() -> "4".equals(serverTask("t2009").getStatus()));
        assertTrue(serverTask("t2009").getTemplateresultjson().contains("王小明"));
    }

    /** Cache page 2 (clientversion below 2): the answers are packed the same way. */
    @Test
    public void cache2StepsPackTheAnswers() throws IOException {
        Task task = serverTask("t2010");
        ActivityController<TaskStepsCacheActivity2> page = Robolectric.buildActivity(TaskStepsCacheActivity2.class,
                TaskStepsCacheActivity2.getStartIntent(app, task, cacheTaskDir(task))).setup();
        answerSteps(page.get(), true);
        assertEquals(Activity.RESULT_OK, shadowOf(page.get()).getResultCode());
        String pack = FileUtil.readFileSdcardFile(new File(cacheTaskDir(task), TaskStepsCacheActivity2.CACHE_FILE_NAME).getPath());
        assertTrue(pack, pack.contains("\"mOptionIds\":[\"a\",\"b\"]") && pack.contains("王小明"));
    }

    /** Cache page 2: an option ticked and then unticked on the multiple-option step is left out of the package. */
    @Test
    public void cache2UntickedOptionIsNotPacked() throws IOException {
        Task task = serverTask("t2010");
        TaskStepsCacheActivity2 page = Robolectric.buildActivity(TaskStepsCacheActivity2.class,
                TaskStepsCacheActivity2.getStartIntent(app, task, cacheTaskDir(task))).setup().get();
        answerSteps(page, true, true);
        String pack = FileUtil.readFileSdcardFile(new File(cacheTaskDir(task), TaskStepsCacheActivity2.CACHE_FILE_NAME).getPath());
        assertTrue(pack, pack.contains("\"mOptionIds\":[\"a\"]"));
    }

    /** The older steps page (no multi-text form): photos upload as they are taken, the confirmed answers submit. */
    @Test
    public void stepsPageSubmitsTheAnswers() {
        Task task = serverTask("t2011");
        ActivityController<TaskStepsActivity> page = Robolectric.buildActivity(TaskStepsActivity.class,
                TaskStepsActivity.getStartIntent(app, task)).setup();
        answerSteps(page.get(), false);
        confirm();
        await(() -> "4".equals(serverTask("t2011").getStatus()));
        assertTrue(serverTask("t2011").getTemplateresultjson().contains(TestServer.SERVER.baseUrl()));
    }

    /** The same page when the server is out of reach: the user is told, and the answers stay cached. */
    @Test
    public void stepsPageKeepsTheAnswersWhenTheSubmitFails() throws IOException {
        // the task as served before any answer, whichever test submitted it first
        Task task = withField(serverTask("t2011"), "templateresultjson", "");
        TaskStepsActivity page = Robolectric.buildActivity(TaskStepsActivity.class,
                TaskStepsActivity.getStartIntent(app, task)).setup().get();
        answerSteps(page, false);
        String host = AppConfig.apiHost.getServerApiHost();
        try (ServerSocket unused = new ServerSocket(0)) {
            AppConfig.apiHost.setServerApiHost("http://localhost:" + unused.getLocalPort());
        }
        RestClient.getInstance().createApi();
        try {
            confirm();
            await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AppConfig.apiHost.setServerApiHost(host);
            RestClient.getInstance().createApi();
        }
        assertNotNull(page.getSharedPreferences("task_result_preference", Context.MODE_PRIVATE).getString("t2011", null));
    }

    /** The older steps page on a template whose steps name no evidence type: next and previous move between them. */
    @Test
    public void stepsPageMovesOnStepsWithoutAnEvidenceType() {
        Task served = serverTask("t2011");
        Task task = withField(served, "templatejson", served.getTemplatejson().replaceAll("\"evidenceType\":\\s*\"photo\",\\s*", ""));
        TaskStepsActivity page = Robolectric.buildActivity(TaskStepsActivity.class,
                TaskStepsActivity.getStartIntent(app, task)).setup().get();
        TextView number = page.findViewById(R.id.step_number);
        ((EditText) page.findViewById(R.id.step_text)).setText("3");
        page.findViewById(R.id.btn_next_step).performClick();
        assertEquals("2/5", number.getText().toString());
        page.findViewById(R.id.btn_previous_step).performClick();
        assertEquals("1/5", number.getText().toString());
        assertEquals("3", ((EditText) page.findViewById(R.id.step_text)).getText().toString());
    }

    /** The older steps page: a step's saved photo goes when the user switches to an option that needs none and agrees. */
    @Test
    public void stepsPageRemovesTheStepsPhotoForAnOptionWithoutOne() {
        TaskStepsActivity page = Robolectric.buildActivity(TaskStepsActivity.class,
                TaskStepsActivity.getStartIntent(app, serverTask("t2011"))).setup().get();
        View next = page.findViewById(R.id.btn_next_step);
        View previous = page.findViewById(R.id.btn_previous_step);
        ((EditText) page.findViewById(R.id.step_text)).setText("3");
        next.performClick();
        LinearLayout options = page.findViewById(R.id.step_options_container);
        options.getChildAt(1).performClick();
        takePhoto(page);
        next.performClick();
        previous.performClick();
        options.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        previous.performClick();
        next.performClick();
        assertEquals("2/5", ((TextView) page.findViewById(R.id.step_number)).getText().toString());
        assertFalse(((ResultPhotosAdapter) ((RecyclerView) page.findViewById(R.id.step_result_photos)).getAdapter()).hasUrls());
    }

    /** The last-upload steps page (no multi-text form): the confirmed answers go to the upload page. */
    @Test
    public void lastUploadStepsHandAnswersToUpload() {
        Task task = serverTask("t2012");
        ActivityController<TaskStepsLastUploadActivity> page = Robolectric.buildActivity(TaskStepsLastUploadActivity.class,
                TaskStepsLastUploadActivity.getStartIntent(app, task, tempTaskDir(task))).setup();
        answerSteps(page.get(), false);
        confirm();
        assertHandedToUpload(page.get(), false);
    }

    /** The answers of a returned task, step by step: the refused step with its reason, the chosen options, the end. */
    @Test
    public void seePageShowsTheAnswers() {
        Task served = serverTask("t2013");
        // the third step's answer carries no status
        Task task = withField(served, "templateresultjson", served.getTemplateresultjson().replace("[\"a\"], \"isPassed\": \"20\"", "[\"a\"]"));
        TaskStepsSeeActivity page = Robolectric.buildActivity(TaskStepsSeeActivity.class,
                TaskStepsSeeActivity.getStartIntent(app, task)).setup().get();
        assertEquals("30", ((EditText) page.findViewById(R.id.step_text)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.status_not_passed)).getText().toString().endsWith("饮料种类数与照片不符"));
        page.findViewById(R.id.btn_next_step).performClick();
        LinearLayout options = page.findViewById(R.id.step_options_container);
        assertEquals(2, options.getChildCount());
        assertEquals(page.getString(R.string.task_correct_task), ((TextView) page.findViewById(R.id.status_not_passed)).getText().toString());
        page.findViewById(R.id.btn_next_step).performClick();
        assertFalse(page.findViewById(R.id.status_not_passed).isShown());
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.btn_next_step).performClick();
        }
        assertEquals("5/5", ((TextView) page.findViewById(R.id.step_number)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString().contains("预览完毕"));
    }

    /**
     * A task without steps (TaskDetailActivity.doTask): confirming without a photo is refused; a camera photo is
     * uploaded and the located proof submitted.
     */
    @Test
    public void postPhotoSubmitsTheProof() {
        Intent intent = new Intent(app, PostPhotoActivity.class);
        intent.putExtra("taskId", "t2014");
        intent.putExtra("gpsCheck", true);
        PostPhotoActivity page = Robolectric.buildActivity(PostPhotoActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals(page.getString(R.string.no_cert_to_upload), ShadowToast.getTextOfLatestToast());

        GridView grid = page.findViewById(R.id.gv_photos);
        layOut(grid);
        grid.getChildAt(0).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        shot(PickPhotoActivity.UPLOAD_AVATAR);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        await(() -> grid.getAdapter().getCount() == 2 && !((PostPhotoGridAdapter) grid.getAdapter()).getPathUrlPair().isEmpty());
        simulateLocation(22.5456, 114.1206);
        page.findViewById(R.id.btn_confirm).performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("4", serverTask("t2014").getStatus());
    }

    /**
     * A step's example photos: the menu's save keeps the first one in the gallery folder; paged to the second, the
     * menu's decode reads its QR code.
     */
    @Test
    public void examinePagesSavesAndReadsAQrCode() throws Exception {
        String photo = storedImage("task/t2007/s4-example-1.jpeg", noise(320, 240));
        String qr = storedImage("task/t2007/s4-example-2.png", qrCode("冷柜编号A12"));
        TaskStepsExamineActivity page = Robolectric.buildActivity(TaskStepsExamineActivity.class,
                TaskStepsExamineActivity.getStartIntent(app, new ArrayList<>(Arrays.asList(photo, qr)), 0)).setup().get();
        RecyclerView pages = page.findViewById(R.id.step_photos);
        layOut(pages);
        await(() -> DiskCacheUtils.findInCache(photo, ImageLoader.getInstance().getDiskCache()) != null);
        chooseInMenu(page, R.id.llayout_save);
        await(() -> page.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "AiLingGong").list().length);

        page.findViewById(R.id.tv_hint_currphoto_next).performClick();
        await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            layOut(pages);
            return "2/2".equals(((TextView) page.findViewById(R.id.tv_hint_currphoto_page)).getText().toString())
                    && DiskCacheUtils.findInCache(qr, ImageLoader.getInstance().getDiskCache()) != null;
        });
        chooseInMenu(page, R.id.llayout_decode);
        await(() -> "识别结果：冷柜编号A12".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ steps

    /**
     * Answers the template's five steps as the user does: a number (first nothing, which the page refuses), the
     * first option, two of the multiple options, a camera photo, and the multi-text form; then saves.
     */
    private void answerSteps(FragmentActivity page, boolean multiText) {
        answerSteps(page, multiText, false);
    }

    /** The same, the second of the multiple options unticked again when untickSecond. */
    private void answerSteps(FragmentActivity page, boolean multiText, boolean untickSecond) {
        TextView number = page.findViewById(R.id.step_number);
        View next = page.findViewById(R.id.btn_next_step);
        assertEquals("1/5", number.getText().toString());
        next.performClick();
        assertEquals(page.getString(R.string.please_input_answer), ShadowToast.getTextOfLatestToast());
        assertEquals("1/5", number.getText().toString());
        ((EditText) page.findViewById(R.id.step_text)).setText("3");
        next.performClick();

        assertEquals("2/5", number.getText().toString());
        LinearLayout options = page.findViewById(R.id.step_options_container);
        options.getChildAt(0).performClick();
        next.performClick();

        assertEquals("3/5", number.getText().toString());
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        if (untickSecond) {
            options.getChildAt(1).performClick();
        }
        next.performClick();

        assertEquals("4/5", number.getText().toString());
        takePhoto(page);
        next.performClick();

        assertEquals("5/5", number.getText().toString());
        if (!multiText) {
            next.performClick();
            return;
        }
        page.findViewById(R.id.bt_open_mtext).performClick();
        Intent form = shadowOf(page).getNextStartedActivity();
        TabTaskActivity tabs = Robolectric.buildActivity(TabTaskActivity.class, form).setup().get();
        RecyclerView fields = tabs.findViewById(R.id.table_task_list);
        layOut(fields);
        ((EditText) fields.getChildAt(0).findViewById(R.id.et_answer)).setText("王小明");
        tabs.findViewById(R.id.btn_finish).performClick();
        shadowOf(page).receiveResult(form, shadowOf(tabs).getResultCode(), shadowOf(tabs).getResultIntent());
        next.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The step page started the upload page with every answer, the photo still a local file. */
    private static void assertHandedToUpload(Activity page, boolean multiText) {
        Intent upload = shadowOf(page).getNextStartedActivity();
        assertEquals(UploadCacheActivity.class.getName(), upload.getComponent().getClassName());
        List<TaskStepResult> results = new Gson().fromJson(upload.getStringExtra(UploadCacheActivity.TASK_RESULT),
                new TypeToken<List<TaskStepResult>>() {
                }.getType());
        Map<String, TaskStepResult> byStep = new HashMap<>();
        results.forEach(r -> byStep.put(r.getStepId(), r));
        assertEquals("3", byStep.get("s1").getTextAnswer());
        assertEquals("1", byStep.get("s2").getSelectedOptionId());
        assertEquals(Arrays.asList("a", "b"), byStep.get("s3").getmOptionIds());
        assertTrue(new File(byStep.get("s4").getPhotos().get(0)).isFile());
        if (multiText) {
            assertEquals("王小明", byStep.get("s5").getmTextAnswer().get("1").getTextAnswer());
        }
    }

    /** The page's confirmation dialog (BaseActivity.showHintDialog with two buttons): its confirm button. */
    private static void confirm() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
    }

    /** The photo menu (PhotoCustomTitleActivity) and the item chosen there, handed back to the page. */
    private static void chooseInMenu(Activity page, int item) {
        page.findViewById(R.id.tv_photo_setting).performClick();
        Intent menu = shadowOf(page).getNextStartedActivity();
        PhotoCustomTitleActivity choice = Robolectric.buildActivity(PhotoCustomTitleActivity.class, menu).setup().get();
        choice.findViewById(item).performClick();
        shadowOf(page).receiveResult(menu, shadowOf(choice).getResultCode(), null);
    }

    /** The add tile, the upload dialog's take button, then the system camera's shot. */
    private void takePhoto(FragmentActivity page) {
        RecyclerView photos = page.findViewById(R.id.step_result_photos);
        layOut(photos);
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("upload");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.bt_upload_take).performClick();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shot(PickPhotoActivity.UPLOAD_AVATAR);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // TaskStepsActivity's adapter uploads each photo as it is added, and keeps the URL of a shown one
        await(() -> {
            layOut(photos);
            return photos.getAdapter() instanceof ResultPhotosAdapter ? ((ResultPhotosAdapter) photos.getAdapter()).hasUrls()
                    : photos.getAdapter().getItemCount() > 1;
        });
    }

    // ------------------------------------------------------------------ helpers

    /** A layout pass, as the next frame would make, so that the list shows its rows. */
    static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    /** The task as the detail page reads it from the server. */
    private static Task serverTask(String taskid) {
        String userid = com.daltevia.ailinggong.app.BizLogic.getCurrentUser().userid;
        String ts = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder().put("userid", userid).put("taskid", taskid).put("timestamp", ts).build();
        return RestClient.getInstance().provideApi().getTaskDetail(userid, taskid, ts, sig).toBlocking().single().detail;
    }

    /** The served task with one of its JSON fields set to value. */
    private static Task withField(Task served, String field, String value) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(served).getAsJsonObject();
        json.addProperty(field, value);
        return gson.fromJson(json, Task.class);
    }

    /** TaskDetailActivity.tempCacheDoTask's folder, with its Thumbnail and Photo folders. */
    private static String tempTaskDir(Task task) {
        String dir = AppConfig.TEMP_CACHE_DIR + File.separator + "10000-" + task.getTaskid();
        new File(dir, "Thumbnail").mkdirs();
        new File(dir, "Photo").mkdirs();
        return dir;
    }

    /** TaskDetailActivity.cacheDoTask's folder, with its Thumbnail and Photo folders. */
    private String cacheTaskDir(Task task) {
        String dir = app.getExternalFilesDir(null).getAbsolutePath() + "/cacheTask/10000-" + task.getTaskid();
        new File(dir, "Thumbnail").mkdirs();
        new File(dir, "Photo").mkdirs();
        return dir;
    }

    /** The device's position, from satellites and from the network (PostPhotoActivity locates in battery-saving mode). */
    private void simulateLocation(double latitude, double longitude) {
        for (String provider : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            TestServer.simulateFix(provider, latitude, longitude);
        }
    }

    /** A camera shot with some texture (the clarity check refuses a flat picture). */
    private static void shot(File file) {
        file.getParentFile().mkdirs();
        try {
            ImageIO.write(noise(320, 240), "jpg", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BufferedImage noise(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        return image;
    }

    private static BufferedImage qrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                java.util.Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return image;
    }

    /** The image put on the server's object store (a template's example photo), by its cloud URL. */
    private static String storedImage(String objectKey, BufferedImage image) throws IOException {
        String url = FileUploadTypeEnum.getCloudFullPath(FileUploadTypeEnum.IMAGE, objectKey);
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            ImageIO.write(image, objectKey.endsWith("png") ? "png" : "jpg", out);
        }
        assertEquals(200, put.getResponseCode());
        return url;
    }
}
