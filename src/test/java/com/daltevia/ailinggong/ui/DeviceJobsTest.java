package com.daltevia.ailinggong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import android.widget.TextView;

import com.baidu.ai.mobilestitch.MobileStitchAPI;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.montage.model.Task;
import com.daltevia.ailinggong.montage.page.photo.list.MobileStitchPhotoListActivity;
import com.daltevia.ailinggong.montage.page.photo.mobilestitch.MobileStitchCameraPhotoActivity;
import com.daltevia.ailinggong.montage.service.StitchConf;
import com.daltevia.ailinggong.service.screenrecorder.ScreenRecordService;
import com.daltevia.ailinggong.ui.activity.IdCardVerifyActivity;
import com.daltevia.ailinggong.ui.activity.TestActivity;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Jobs that run on the device's stand-ins: the ID card camera and OCR, the screen recorder, the on-device montage
 * stitch. Each runs from its start to the app's own result or failure message.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    static {
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        NativeTaskFlowTest.startAsSeedUser(app);
    }

    /**
     * The certification page asks for the ID card's sides (WXUserCanterEventModule.getIDcardImage): an unknown side
     * opens nothing; each side's photo from the OCR camera goes to recognition, whose failure the page reports.
     */
    @Test
    public void idCardPhotosEndInTheRecognitionFailure() {
        IdCardVerifyActivity page = Robolectric.buildActivity(IdCardVerifyActivity.class).setup().get();
        WXUserCanterEventModule module = new WXUserCanterEventModule();
        module.mWXSDKInstance = new WXSDKInstance(page);

        module.getIDcardImage(Collections.singletonMap("imageType", 2));
        assertNull(shadowOf(page).getNextStartedActivity());
        for (int side = 0; side < 2; side++) {
            module.getIDcardImage(Collections.singletonMap("imageType", side));
            Intent camera = shadowOf(page).getNextStartedActivity();
            Activity shot = Robolectric.buildActivity(com.baidu.ocr.ui.camera.CameraActivity.class, camera).setup().get();
            shadowOf(page).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("网络连接失败，请重试",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * TestActivity's screen recorder: the overlay permission first, then the bound service asks for the capture
     * consent; the countdown overlay runs, the service records under the recording overlay, and the next tap stops.
     */
    @Test
    public void screenRecordingRunsThenStops() {
        TestActivity page = Robolectric.buildActivity(TestActivity.class).setup().get();
        page.findViewById(R.id.screen_recorder).performClick();
        Intent overlay = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(page).receiveResult(overlay, Activity.RESULT_CANCELED, null);

        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScreenRecordService.class), service.onBind(null));
        page.findViewById(R.id.screen_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent consent = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(consent, Activity.RESULT_OK, projectionGranted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals("2", overlayTime(page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);
        assertTrue(service.isRecording);
        assertEquals("00:00", overlayTime(app));

        page.findViewById(R.id.screen_recorder).performClick();
        assertFalse(service.isRecording);
        // the service leaves the foreground and ends, to be started again by the next recording
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The shelf camera's check against the previous group (MobileStitchViewPresenter turns it on, the photo list and
     * the camera add their tasks): a frame of a new group whose previous group has no photo is answered as no match.
     */
    @Test
    public void stitchGroupAfterAnEmptyOneIsAnsweredUnmatched() {
        StitchConf conf = StitchConf.getInstance(app);
        MobileStitchAPI api = MobileStitchAPI.getInstance(conf.getAppKey(), conf.getSecretKey(), conf.getApiUrl());
        AtomicReference<Boolean> matched = new AtomicReference<>();
        api.registerListener((MobileStitchAPI.MobileStitchAPIListener) Proxy.newProxyInstance(
                MobileStitchAPI.MobileStitchAPIListener.class.getClassLoader(),
                new Class<?>[]{MobileStitchAPI.MobileStitchAPIListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTaskCompared")) {
                        matched.set((Boolean) args[0]);
                    }
                    return method.getName().equals("equals") ? proxy == args[0] : null;
                }));
        api.setTaskDisparityCheck(true, -1);
        String shelf = app.getExternalFilesDir(null) + "/shelf";
        for (Task group : new Task[]{ScreenIntentsMedia.mobileStitchTask(shelf), ScreenIntentsMedia.mobileStitchTask(shelf)}) {
            api.addTask(group.getId(), group.getPackPath());
        }
        api.compareImages(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), true);
        TestServer.await(() -> matched.get() != null);
        assertFalse(matched.get());
        api.destroy();
    }

    /** The time shown by the overlay window the context's window manager holds. */
    private static String overlayTime(Context context) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return ((TextView) windows.get(windows.size() - 1).findViewById(R.id.time)).getText().toString();
    }

    /**
     * The consent dialog's answer: the system puts a projection token in it (a binder whose projection accepts
     * every call).
     */
    private static Intent projectionGranted() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return method.getName().equals("asBinder") ? token : type == boolean.class ? Boolean.TRUE
                            : type == int.class ? 0 : null;
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return data;
    }
}
