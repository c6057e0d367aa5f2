/*
 * Robolectric tests that drive an appeal through its screens against the test server, on one
 * logged-in seed account. The first test opens the first pending appeal and finds that submitting
 * a changed answer is refused without evidence. It then attaches a camera-app photo and an in-app
 * recorded video, submits, and checks what the server stored and that the reloaded page plays the
 * video. The second test opens the evidence page and asks its Weex module to show a video and a
 * photo set. The helpers below tap the action sheet, count evidence and download stored files.
 */
package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static com.daltevia.ailinggong.ui.MediaPlayersTest.toastText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.ALGCamera.ui.activity.ALGCameraActivity;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.sjf.AppealDetail;
import com.daltevia.ailinggong.net.model.sjf.TemplateResult;
import com.daltevia.ailinggong.net.model.sjf.VideoItem;
import com.daltevia.ailinggong.ui.activity.MediaPlayerActivity;
import com.daltevia.ailinggong.ui.activity.SJFShowEvidenceActivity;
import com.daltevia.ailinggong.ui.activity.ScreenAnswersTest;
import com.daltevia.ailinggong.ui.activity.SjfAppealActivity;
import com.daltevia.ailinggong.ui.activity.SjfAppealDetailActivity;
import com.daltevia.ailinggong.ui.activity.ViewImageActivity;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.taobao.weex.WXSDKInstance;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * An appeal opened from the appeal list: evidence attached through the server's signed-URL PUT and changed answers
 * submitted, and the evidence page. The device here has a camera app (for the photo) and a video decoder that can
 * give the recorded video's frame (ShadowMediaMetadataRetriever.addFrame), which the in-app camera thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
public class AppealEvidenceTest {
    static {
        // Touches the shared server when the class loads, before any setUp runs; the returned URL
        // is discarded.
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ScreenAnswersTest.startApp();
        // The in-app camera records video, so the audio permission is granted before any recording
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ScreenAnswersTest.logIn("13800138000", "abc12345");
    }

    @Test
    public void photoAndVideoEvidenceAndTheChangedAnswerReachTheServer() throws Exception {
        // Takes the id of the first appeal on page 1 (20 per page, empty filter); an empty list
        // fails here with an index error.
        int id = RestClient.getInstance().provideSjfApi().appealPendingOrderList(1, 20, "").toBlocking().single().detail.data.get(0).getId();
        SjfAppealDetailActivity detail = Robolectric.buildActivity(SjfAppealDetailActivity.class,
                new Intent(app, SjfAppealDetailActivity.class).putExtra("id", id)).setup().get();
        RecyclerView questions = detail.findViewById(R.id.recyclerView);
        // Questions load asynchronously, so this waits until at least two rows are laid out; index
        // 1 is the second question.
        await(() -> questions.getChildCount() >= 2);
        ((RadioGroup) questions.getChildAt(1).findViewById(R.id.radio_group_container)).getChildAt(0).performClick();
        // The first submit comes before any evidence, so the page must refuse it and name question
        // 2, whose answer was just changed.
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("第2题修改了答案，请上传证据", toastText());

        // a photo from the camera app for the first question
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Without a resolver for the capture intent, the app would find no camera app to offer for
        // the photo.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Intent shot = chooseEvidence(detail, 0, "拍摄");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 64x48 JPEG at quality 90; these exact bytes are later compared with what the server
        // stores.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        // Writes the photo to the URI the app put in EXTRA_OUTPUT, as a camera app would, before
        // reporting the result.
        try (OutputStream out = app.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo.toByteArray());
        }
        // The result carries no data, so the app has to read the photo back from its own output
        // URI.
        shadowOf(detail).receiveResult(shot, Activity.RESULT_OK, null);
        await(() -> evidenceCount(questions, 0) == 1);

        // a video from the in-app camera for the second, whose answer was changed
        Intent recording = chooseEvidence(detail, 1, "录像");
        ALGCameraActivity recorder = Robolectric.buildActivity(ALGCameraActivity.class, recording).setup().get();
        // The first tap starts recording and the second stops it.
        recorder.findViewById(R.id.btn_shutter_record).performClick();
        recorder.findViewById(R.id.btn_shutter_record).performClick();
        // Takes the first file in the "Video" folder under the directory the app passed; if that
        // folder is missing, listFiles returns null and this fails.
        File video = new File(recording.getStringExtra("dir"), "Video").listFiles()[0];
        // Time -1 is what the no-argument getFrameAtTime asks for, so the app's thumbnail request
        // gets this bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), -1,
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
        // Hands the recorder's own result code and data back to the detail page, as the framework
        // would on return.
        shadowOf(detail).receiveResult(recording, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        await(() -> evidenceCount(questions, 1) == 1);

        detail.findViewById(R.id.btn_submit).performClick();
        await(() -> "提交成功".equals(toastText()));
        AppealDetail stored = RestClient.getInstance().provideSjfApi().appealOrderDetail(id).toBlocking().single().detail;
        // After the accepted submit the stored appeal status is expected to be 2.
        assertEquals(2, stored.getAppeal_status());
        TemplateResult first = stored.getTemplateresult().get(0);
        TemplateResult second = stored.getTemplateresult().get(1);
        // Clicking radio button 0 of the second question is stored as option id "1".
        assertEquals("1", second.getSelectedOptionId());
        VideoItem item = second.getAppeal_videos().get(0);
        assertArrayEquals(photo.toByteArray(), download(first.getAppeal_photos().get(0)));
        assertArrayEquals(Files.readAllBytes(video.toPath()), download(item.getVideoUrl()));
        // The video's thumbnail must be its own upload, not the photo's URL reused.
        assertNotEquals(first.getAppeal_photos().get(0), item.getThumbUrl());
        assertTrue(download(item.getThumbUrl()).length > 0);

        // the submitted video plays from the reloaded page
        await(() -> evidenceCount(questions, 1) == 1 && detail.findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        RecyclerView evidence = questions.getChildAt(1).findViewById(R.id.evidence_list);
        evidence.getChildAt(0).findViewById(R.id.img).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        VideoView player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get().findViewById(R.id.media_video_view);
        // The player must stream the exact URL the server stored for the video.
        assertEquals(item.getVideoUrl(), shadowOf(player).getVideoURIString());
    }

    @Test
    public void evidencePageOpensTheVideoAndThePhotosItIsAskedFor() {
        String files = TestServer.SERVER.baseUrl() + "/files/media/";
        SjfAppealActivity caller = Robolectric.buildActivity(SjfAppealActivity.class).setup().get();
        // Opens the page through its own start helper so that the intent carries the extras the
        // page reads.
        SJFShowEvidenceActivity.startActivity(caller, 301, "appeal");
        SJFShowEvidenceActivity page = Robolectric.buildActivity(SJFShowEvidenceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("查看取证资料", ((TextView) page.findViewById(R.id.weex_view_title)).getText().toString());
        // Waits for the Weex view to render a child before the module is used.
        await(() -> ((ViewGroup) page.findViewById(R.id.weex_view_layout)).getChildCount() > 0);

        WXBaseEventModule module = new WXBaseEventModule();
        // The instance is built on the page, so the module's startActivity calls show up on the
        // page's shadow.
        module.mWXSDKInstance = new WXSDKInstance(page);
        Map<String, Object> video = new HashMap<>();
        video.put("type", "video");
        video.put("url", files + "shelf.mp4");
        module.lookEvidence(video);
        Intent player = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        VideoView view = Robolectric.buildActivity(MediaPlayerActivity.class, player).setup().get().findViewById(R.id.media_video_view);
        assertEquals(files + "shelf.mp4", shadowOf(view).getVideoURIString());

        Map<String, Object> photos = new HashMap<>();
        photos.put("type", "image");
        photos.put("url", files + "video-2.png");
        // The tapped url is the second of the two urls.
        photos.put("urls", Arrays.asList(files + "video-1.png", files + "video-2.png"));
        module.lookEvidence(photos);
        Intent viewer = shadowOf(page).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, viewer).setup().get();
        // The viewer shows a 1-based position of url within urls: video-2.png is item 2 of 2.
        assertEquals("2/2", ((TextView) images.findViewById(R.id.view_image_index)).getText().toString());
    }

    // ------------------------------------------------------------------ steps

    /** Taps the question's evidence button and the action sheet's item: the screen that opens for the result. */
    private static Intent chooseEvidence(SjfAppealDetailActivity detail, int question, String item) {
        RecyclerView questions = detail.findViewById(R.id.recyclerView);
        questions.getChildAt(question).findViewById(R.id.evidence_button).performClick();
        // The action sheet's items are found by their visible text inside the newest dialog's
        // window.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        // Returns the intent the page started for a result, so the caller can answer it with
        // receiveResult.
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    private static int evidenceCount(RecyclerView questions, int question) {
        // Counts the adapter's items rather than laid-out children, so rows not yet drawn still
        // count.
        return ((RecyclerView) questions.getChildAt(question).findViewById(R.id.evidence_list)).getAdapter().getItemCount();
    }

    /**
     * Searches depth-first and clicks the first TextView whose text matches exactly; it returns
     * false if nothing matches or the click has no listener.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] download(String url) throws IOException {
        // Any HTTP or I/O failure propagates as IOException and fails the test.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
