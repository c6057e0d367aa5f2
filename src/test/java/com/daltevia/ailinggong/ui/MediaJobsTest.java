/*
 * Runs each media flow end to end under Robolectric against the shared test server. A page event,
 * module call or button starts a capture or pick activity. The test then either builds that
 * activity from the started intent and drives its buttons, or writes the file an outside app would
 * have written. Each result goes back to the caller through answer, and the test checks what the
 * page received or what the server now serves. logIn prepares storage, the cache folder, the user
 * and permissions before every test. For step-page tests, openStepPage must run first: its Weex
 * instance records every data map the page sends into pageData, which the later assertions read.
 */
package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.ResultVideo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.pano.ui.CameraXPanoActivity;
import com.daltevia.ailinggong.ui.activity.ALGRecordActivity;
import com.daltevia.ailinggong.ui.activity.BarcodeTaskStepsWebActivity;
import com.daltevia.ailinggong.ui.activity.CaptureGuideActivity;
import com.daltevia.ailinggong.ui.activity.ModifyUserInfoActivity;
import com.daltevia.ailinggong.ui.activity.MyCameraActivity;
import com.daltevia.ailinggong.ui.activity.PhotoCropActivity;
import com.daltevia.ailinggong.ui.activity.SettingActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsWebActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.ui.activity.WeexPublicActivity;
import com.daltevia.ailinggong.ui.weexmodul.WXCommonEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXTaskEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.daltevia.ailinggong.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.taobao.weex.WXSDKInstance;
import de.sciss.jump3r.lowlevel.LameDecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Photos, camera series, gallery picks, recordings and scans, each from where the user starts it, reach the page
 * that asked for them: the task's step page (opened as the task detail page's startOrder opens it), the Weex
 * public page or the barcode task page.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    static {
        // Calls the shared test server once when the class loads, before any @Before or test
        // method runs.
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** What the step page handed to its Weex page through refreshInstance. */
    private final List<Map<String, Object>> pageData = new ArrayList<>();

    @Before
    public void logIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app names its task cache at start when the storage is mounted (ApplicationUtils.initDir), which the
        // sandbox only mounts now.
        AppConfig.TEMP_CACHE_DIR = app.getExternalFilesDir(null) + File.separator + "currTaskCache";
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        // The demo user (10000) logs in with its password; uploads need its key.
        User user = RestClient.getInstance().provideApi().login("13800138000", "abc12345", "").toBlocking().single().detail;
        // Both the user object and its auth key go into preferences; the avatar test later reads
        // the user back through BizLogic.getCurrentUser to find the uploaded avatar.
        SliceApp.PREF.putObject("user", user);
        SliceApp.PREF.putString("auth_key", user.authkey);
        // With these granted in the shadow application, permission checks in the screens under
        // test pass, so no runtime permission request interrupts a flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void systemCameraPhotoReachesTheStepPage() throws IOException {
        chooseInSettings(R.id.modify_camera_type, R.id.tv_default_camera);
        TaskStepsWebActivity page = openStepPage();
        // With forceCamera true the page starts the camera at once; the gallery test sends false
        // and gets a choice dialog first.
        pageEvent("takePhoto", "forceCamera", true);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs, so the test writes the JPEG itself into the Uri the page passed in
        // EXTRA_OUTPUT.
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            ImageIO.write(photo(), "jpg", out);
        }
        // The result carries no data, so the page can only find the photo at the output Uri it
        // chose itself.
        answer(page, camera, Activity.RESULT_OK, null);
        assertPhotoInOrderFolder(page);
    }

    @Test
    public void inAppCameraSeriesChosenInSettingsReachesTheStepPage() {
        chooseInSettings(R.id.modify_camera_type, R.id.tv_daltevia_camera);
        TaskStepsWebActivity page = openStepPage();
        pageEvent("takePhoto", "forceCamera", true);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        // The in-app camera is built from the exact intent the page started, so it sees the same
        // extras the page sent.
        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class, started).setup().get();
        for (int shot = 1; shot <= 2; shot++) {
            camera.findViewById(R.id.btn_shutter_camera).performClick();
            await(() -> camera.findViewById(R.id.bt_confirm_photo).isShown());
            camera.findViewById(R.id.bt_confirm_photo).performClick();
            // saved: the photo shows in the camera's strip
            int saved = shot;
            await(() -> ((RecyclerView) camera.findViewById(R.id.my_camera_photos)).getAdapter().getItemCount() == saved);
        }
        camera.findViewById(R.id.bt_exit_camera).performClick();
        // The camera's own result code and intent are passed back unchanged, as the system would
        // deliver them.
        answer(page, started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertPhotoInOrderFolder(page);
        // Two shots must arrive as two different paths in the first data map, not one path
        // repeated.
        assertEquals(2, new HashSet<>((List<?>) pageData.get(0).get("addPhotoPaths")).size());
    }

    @Test
    public void galleryPhotoReachesTheStepPage() throws IOException {
        TaskStepsWebActivity page = openStepPage();
        pageEvent("takePhoto", "forceCamera", false);
        // The dialog's define button is the one that leads to the gallery, as the ACTION_PICK
        // check below confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.jpg"));
        // A single pick comes back as the intent's data Uri, not as clip data.
        answer(page, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertPhotoInOrderFolder(page);
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws IOException {
        ModifyUserInfoActivity profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        await(() -> true);
        // Called on a new module object with no reference to the profile screen, which must
        // already be open.
        new WXUserCanterEventModule().modifyAvater();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        File picked = jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.jpg"));
        answer(profile, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the gallery answers, the profile screen starts the crop screen; its intent is
        // taken next from the same shadow.
        Intent cropping = shadowOf(profile).getNextStartedActivityForResult().intent;
        PhotoCropActivity crop = Robolectric.buildActivity(PhotoCropActivity.class, cropping).setup().get();
        crop.findViewById(R.id.btn_crop_confirm).performClick();
        // The crop screen returns only a result code; the profile screen must read the cropped
        // file from the cache folder.
        answer(profile, cropping, shadowOf(crop).getResultCode(), null);
        File cropped = new File(AppConfig.TEMP_CACHE_DIR, PhotoCropActivity.CROP_FILE_NAME);
        // Polls until the current user's avatar URL serves exactly the cropped bytes; download
        // returns null on failure, so the loop keeps waiting until the upload is done and the user
        // updated.
        await(() -> Arrays.equals(readAllBytes(cropped), download(BizLogic.getCurrentUser().avatarpath)));
    }

    @Test
    public void galleryPicksReachTheStepPage() throws IOException {
        TaskStepsWebActivity page = openStepPage();
        pageEvent("pickPhoto", "evidenceRequest", new HashMap<>());
        Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
        // Two photos in clip data, as a multiple pick returns them.
        answer(page, gallery, Activity.RESULT_OK, picks("shelf-left.jpg", "shelf-right.jpg"));
        // Each pick is handed to the page in its own refresh, so two picks give two data maps.
        await(() -> pageData.size() == 2);
        Set<File> photos = new HashSet<>();
        for (Map<String, Object> data : pageData) {
            photos.add(new File(((List<?>) data.get("addPhotoPaths")).get(0).toString()));
        }
        // The set drops duplicates, so size 2 proves the two picks became two separate files.
        assertEquals(2, photos.size());
        for (File photo : photos) {
            assertEquals(new File(orderFolder(page), "Photo"), photo.getParentFile());
        }
    }

    @Test
    public void systemCameraVideoChosenInSettingsReachesTheStepPage() throws IOException {
        chooseInSettings(R.id.modify_video_camera_type, R.id.tv_video_camera1);
        TaskStepsWebActivity page = openStepPage();
        pageEvent("takeVideo", "evidenceRequest", new HashMap<>());
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        File video = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        // The Movies folder may not exist yet in the sandbox.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        // No camera app runs, so the test writes the clip and returns its file Uri as the result
        // data.
        answer(page, camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        await(() -> !pageData.isEmpty());
        // Unlike photos, the video path handed to the page is the file's own path, not a copy in
        // the order folder.
        assertEquals(video.getAbsolutePath(), ((ResultVideo) pageData.get(0).get("addVideoPath")).getVideoUrl());
    }

    @Test
    public void galleryPicksReachTheWeexPublicPage() throws IOException {
        Map<String, Object> pageParams = new HashMap<>();
        pageParams.put("title", "上传照片");
        pageParams.put("jsUrl", "upload-photos.js");
        SerializableBaseMap weexData = new SerializableBaseMap();
        weexData.setMap(pageParams);
        WeexPublicActivity weex = Robolectric.buildActivity(WeexPublicActivity.class,
                new Intent(app, WeexPublicActivity.class).putExtra("weex_data", weexData)).setup().get();
        await(() -> true);
        Map<String, Object> params = new HashMap<>();
        // The upload prefix; each picked file's name is appended to it on the server.
        params.put("path", "album/10000/");
        new WXCommonEventModule().chooseAlbum(params, "picked");
        ShadowActivity.IntentForResult gallery = shadowOf(weex).getNextStartedActivityForResult();
        // The request must allow several picks, or the clip data sent back below would not match
        // it.
        assertTrue(gallery.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        answer(weex, gallery.intent, Activity.RESULT_OK, picks("first.jpg", "second.jpg"));
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            File picked = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
            // Where the server serves a public file with this relative path; the loop waits until
            // each name's bytes equal the local photo's.
            String url = FileUploadTypeEnum.getCloudFullPath(FileUploadTypeEnum.PUBLIC_FILE, "album/10000/" + name);
            await(() -> Arrays.equals(download(url), readAllBytes(picked)));
        }
    }

    @Test
    public void cameraXPanoSeriesReachesTheStepPage() {
        TaskStepsWebActivity page = openStepPage();
        Map<String, Object> stitched = new HashMap<>();
        // With stitcher set to 1 the page opens the pano camera, built below from the started
        // intent.
        stitched.put("stitcher", 1);
        pageEvent("takePhoto", "evidenceRequest", stitched);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are added before the activity is built, so it can find them when it
        // registers listeners.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        ActivityController<CameraXPanoActivity> screen = Robolectric.buildActivity(CameraXPanoActivity.class, started).setup();
        CameraXPanoActivity camera = screen.get();
        View take = camera.findViewById(R.id.photo_operator_take);
        // The camera streams frames; every third is checked against the held phone and the last shot.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(take.isEnabled());
        take.performClick();
        // A shot counts once a GROUP file appears in the order folder; shotsIn returns an empty
        // array until the folder exists.
        await(() -> shotsIn(page).length > 0);
        camera.findViewById(R.id.button_finish).performClick();
        await(camera::isFinishing);
        answer(page, started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(() -> !pageData.isEmpty());
        // The page receives a list with exactly that one shot's absolute path.
        assertEquals(Arrays.asList(shotsIn(page)[0].getAbsolutePath()), pageData.get(0).get("addPhotoPaths"));
        // Listeners are registered while the screen lives and must all be gone once it is
        // destroyed.
        assertFalse(sensors.getListeners().isEmpty());
        screen.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void recordingReachesTheStepPageAsMp3() {
        TaskStepsWebActivity page = openStepPage();
        pageEvent("takeRecord", "evidenceRequest", new HashMap<>());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
        // The choice dialog's define button opens the recorder, whose intent is read next.
        await(() -> true);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        ALGRecordActivity recorder = Robolectric.buildActivity(ALGRecordActivity.class, started).setup().get();
        recorder.findViewById(R.id.bt_start_record).performClick();
        // Lets about one and a half seconds of recording pass before the second click stops it.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.bt_start_record).performClick();
        await(() -> recorder.findViewById(R.id.finish_record).isShown());
        recorder.findViewById(R.id.finish_record).performClick();
        answer(page, started, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        await(() -> !pageData.isEmpty());
        // The recording's path is handed under addRecordPath and must sit in the order folder's
        // Record subfolder.
        String path = pageData.get(0).get("addRecordPath").toString();
        assertEquals(new File(orderFolder(page), "Record"), new File(path).getParentFile());
        // jump3r's decoder reads the first frame header, and refuses a file that is not MP3.
        new LameDecoder(path).close();
    }

    @Test
    public void firstScanLeadsThroughTheGuideToTheBarcodeTaskPage() throws Exception {
        Task task = ScreenIntentsTasks.seedTask("t2005");
        // The order folder follows the user-id-dash-task-id pattern under the task cache, and the
        // scan must pass it on unchanged.
        String folder = AppConfig.TEMP_CACHE_DIR + File.separator + "10000-t2005";
        BarcodeTaskStepsWebActivity barcode = Robolectric.buildActivity(BarcodeTaskStepsWebActivity.class,
                BarcodeTaskStepsWebActivity.getStartIntent(app, task, folder, "status-do-task")).setup().get();
        barcode.findViewById(R.id.btn_scan).performClick();
        // The dialog's operate button leads to the capture guide.
        ShadowDialog.getLatestDialog().findViewById(R.id.operate).performClick();
        Intent started = shadowOf(barcode).getNextStartedActivityForResult().intent;

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at id 0 so the guide's camera can open in the sandbox.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<CaptureGuideActivity> guideScreen = Robolectric.buildActivity(CaptureGuideActivity.class, started).setup();
        CaptureGuideActivity guide = guideScreen.get();
        SurfaceView preview = guide.findViewById(R.id.preview_view);
        // Copies the callback list first, so callbacks that change the holder's list cannot
        // disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        guide.findViewById(R.id.text_countdown).performClick();
        // The guide's camera is private in CameraManager, so reflection reads it to feed preview
        // frames directly.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        byte[] frame = barcodeFrame(camera.getParameters().getPreviewSize(), "6901234567892");
        // Each poll feeds the frame again, so a decoder that takes only some frames still gets
        // one; the loop ends when a dialog with an operate button is showing.
        await(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return ShadowDialog.getLatestDialog().findViewById(R.id.operate) != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.operate).performClick();
        Intent taskPage = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(BarcodeTaskStepsWebActivity.class.getName(), taskPage.getComponent().getClassName());
        // The folder and task given to the barcode page must come through the guide unchanged to
        // the page it starts.
        assertEquals(folder, taskPage.getStringExtra(BarcodeTaskStepsWebActivity.CACHE_DIR));
        assertEquals("t2005", ((Task) taskPage.getSerializableExtra(BarcodeTaskStepsWebActivity.EXTRA_TASK)).getTaskid());
        // Destroying the guide lets it give the camera back before the next test.
        guideScreen.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ helpers

    /** A camera choice in SettingActivity: the row, once the settings config shows it, then the camera in its dialog. */
    private void chooseInSettings(int row, int choice) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The row only shows after the settings config loads, so clicking before then would miss
        // it.
        await(() -> settings.findViewById(row).isShown());
        settings.findViewById(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
    }

    /**
     * The task detail page's startOrder opens the step page with the page's data; the Weex engine then hands the
     * step page its rendered instance, here one that keeps what the page is sent.
     */
    private TaskStepsWebActivity openStepPage() {
        Map<String, Object> order = new HashMap<>();
        // The page data as a JSON string; its userid and taskId match the folder name that other
        // tests expect.
        order.put("initData", "{\"userid\":\"10000\",\"taskId\":\"t2005\",\"orderid\":\"o2005\"}");
        SerializableBaseMap weexData = new SerializableBaseMap();
        weexData.setMap(order);
        TaskWebDetailActivity detail = Robolectric.buildActivity(TaskWebDetailActivity.class,
                new Intent(app, TaskWebDetailActivity.class).putExtra("weex_data", weexData)).setup().get();
        // The same map goes to startOrder, which starts the step page from the detail screen just
        // built.
        new WXTaskEventModule().taskDetailViewEvent("startOrder", order);
        Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
        TaskStepsWebActivity page = Robolectric.buildActivity(TaskStepsWebActivity.class, started).setup().get();
        // The override replaces refreshInstance without calling the parent, so nothing renders and
        // each map is only recorded; JUnit builds a new test object per test, so pageData starts
        // empty each time.
        page.onViewCreated(new WXSDKInstance(page) {
            @Override
            public void refreshInstance(Map<String, Object> data) {
                pageData.add(data);
            }
        }, new FrameLayout(page));
        return page;
    }

    /** The step page's Weex page sends an event through the task module. */
    private static void pageEvent(String event, String key, Object value) {
        Map<String, Object> params = new HashMap<>();
        params.put(key, value);
        // Sent through a new module object; the page that handles it is the one opened by
        // openStepPage.
        new WXTaskEventModule().taskStepViewEvent(event, params);
        await(() -> true);
    }

    private static void answer(Activity caller, Intent started, int resultCode, Intent data) {
        // Robolectric matches the started intent to its request code and calls the caller's
        // onActivityResult with this code and data.
        shadowOf(caller).receiveResult(started, resultCode, data);
        await(() -> true);
    }

    /** The folder of the step page's order, under the task cache (the page names it in its CACHE_DIR extra). */
    private static String orderFolder(TaskStepsWebActivity page) {
        String folder = page.getIntent().getStringExtra(TaskStepsWebActivity.CACHE_DIR);
        // The failure message is the folder itself, so a wrong location shows in the report.
        assertTrue(folder, folder.startsWith(AppConfig.TEMP_CACHE_DIR + File.separator));
        return folder;
    }

    /** The page was handed one photo, a file in its order folder's Photo. */
    private void assertPhotoInOrderFolder(TaskStepsWebActivity page) {
        await(() -> !pageData.isEmpty());
        // Reads only the first element of the first data map the page received.
        String path = ((List<?>) pageData.get(0).get("addPhotoPaths")).get(0).toString();
        assertEquals(new File(orderFolder(page), "Photo"), new File(path).getParentFile());
        // A zero-length file would mean the photo was named but never written.
        assertTrue(path, new File(path).length() > 0);
    }

    /** The pano camera's shots, GROUP&lt;n&gt;_&lt;index&gt;.jpg in the order folder. */
    private static File[] shotsIn(TaskStepsWebActivity page) {
        // listFiles returns null when the folder does not exist yet.
        File[] shots = new File(orderFolder(page)).listFiles((dir, name) -> name.matches("GROUP\\d+_\\d+\\.jpg"));
        // An empty array instead of null lets callers poll safely before the first shot lands.
        return shots != null ? shots : new File[0];
    }

    /** A preview frame (NV21) of a price label: the EAN-13 code across its middle three quarters. */
    private static byte[] barcodeFrame(Camera.Size size, String code) throws WriterException {
        // The bars are encoded one row tall and three quarters as wide as the frame; the same row
        // is copied to every line of the frame below.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, size.width * 3 / 4, 1);
        // Centres the bars: for a 640x480 preview the code is 480 wide, so left is (640 - 480) / 2
        // = 80.
        int left = (size.width - bars.getWidth()) / 2;
        // NV21 holds a full luma plane and then a half-size interleaved chroma plane; 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 is neutral chroma, so the chroma bytes left from this fill leave the frame
        // grey-scale.
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean bar = x >= left && x < left + bars.getWidth() && bars.get(x - left, 0);
                // Black luma for a bar and white for a gap, in every row, so any scanned line
                // finds the code.
                frame[y * size.width + x] = (byte) (bar ? 0 : 255);
            }
        }
        return frame;
    }

    private static byte[] download(String url) {
        // Opening the URL fails until the file is there, which the catch below turns into null.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            // Null never equals a byte array in Arrays.equals, so waits built on it keep polling.
            return null;
        }
    }

    private static byte[] readAllBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // Wrapped unchecked so the method can be called inside await lambdas.
            throw new UncheckedIOException(e);
        }
    }

    /** A small photo, as a camera takes it. */
    private static BufferedImage photo() {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 96; x++) {
                // Checks of 8x8 pixels in two colours: 96x64 gives a 12 by 8 board, so the JPEG
                // holds real content.
                image.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? 0x3A7BD5 : 0xF2C14E);
            }
        }
        return image;
    }

    /** The gallery's answer to a multiple pick: photos of these names, as file Uris in its clip data. */
    private Intent picks(String... names) throws IOException {
        ClipData picks = null;
        for (String name : names) {
            Uri picked = Uri.fromFile(jpeg(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name)));
            // The first Uri starts the clip data and later ones are added to it; with no names the
            // intent gets null clip data.
            if (picks == null) {
                picks = ClipData.newRawUri(null, picked);
            } else {
                picks.addItem(new ClipData.Item(picked));
            }
        }
        Intent answer = new Intent();
        answer.setClipData(picks);
        return answer;
    }

    /** A photo at file, as the gallery keeps it. */
    private static File jpeg(File file) throws IOException {
        // The Pictures folder may not exist yet in the sandbox, and ImageIO cannot write into a
        // missing folder.
        file.getParentFile().mkdirs();
        ImageIO.write(photo(), "jpg", file);
        return file;
    }
}
