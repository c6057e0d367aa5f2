/*
 * Robolectric tests that open each media page with the intent or call its callers use, then check
 * what plays, pauses and shows. Shadow media players read no files. Each test registers a duration
 * for a URL through recording() before the page opens. The create listener collects every player
 * built afterwards into players, in creation order. setUp must log the seed user in before any
 * page is built. current() and toastText() read the pager's shown page and the latest toast for
 * the assertions.
 */
package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.ui.activity.AudioListPlayerActivity;
import com.daltevia.ailinggong.ui.activity.AudioPlayerActivity;
import com.daltevia.ailinggong.ui.activity.MediaPlayerActivity;
import com.daltevia.ailinggong.ui.activity.MediaSwitcherActivity;
import com.daltevia.ailinggong.ui.activity.SJFShowEvidenceActivity;
import com.daltevia.ailinggong.ui.activity.ScreenAnswersTest;
import com.daltevia.ailinggong.ui.activity.VideoListActivity;
import com.daltevia.ailinggong.ui.activity.VideoPlayActivity;
import com.daltevia.ailinggong.ui.fragment.MediaSwitcherFragment;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * The recording, video and evidence players, each started as its caller starts it. The host's media player decodes
 * nothing: each test tells it how long the media it will be handed lasts (ShadowMediaPlayer.addMediaInfo), and a
 * VideoView is made ready by calling its prepared listener, as the device's decoder would.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayersTest {
    static {
        // Calls baseUrl once when the class loads, so the shared server's static set-up runs
        // before any test or helper builds a URL from it.
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp in the order players are built. JUnit makes a new
     * instance per test, so index 0 is the first player the test's page made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        ScreenAnswersTest.startApp();
        ScreenAnswersTest.logIn("13800138000", "abc12345");
        // Registered after logging in, so only players created by the test's own page land in the
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void audioPlayerPlaysOneRecordingAndPausesOnTap() {
        // 3000 ms is what the page shows as "00:03" on its total-time label. Waiting for that text
        // is how the test knows the player was prepared.
        String url = recording("record/10000/r1.mp3", 3000);
        AudioPlayerActivity page = Robolectric.buildActivity(AudioPlayerActivity.class, AudioPlayerActivity.getIntent(app, url)).setup().get();
        await(() -> "00:03".contentEquals(((TextView) page.findViewById(R.id.player_total_time)).getText()));
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        page.findViewById(R.id.btn_play).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void audioListPlaysTheRemoteRecordingThenATappedLocalOne() throws Exception {
        String remote = recording("record/10000/r1.mp3", 3000);
        // The records folder holds a non-audio file beside the local recording. The strip below is
        // expected to show exactly two rows: the remote one and r2.mp3.
        File dir = new File(app.getExternalFilesDir(null), "records");
        dir.mkdirs();
        Files.write(new File(dir, "notes.json").toPath(), "{}".getBytes());
        // 65000 ms is 65 s, one minute and five seconds, so the row and the total label read
        // "01:05".
        String local = recording(new File(dir, "r2.mp3").getAbsolutePath(), 65000);
        // Writes two bytes so the local file exists on disk. Its length comes from addMediaInfo,
        // not from these bytes.
        Files.write(new File(local).toPath(), new byte[]{(byte) 0xFF, (byte) 0xFB});
        AudioListPlayerActivity page = Robolectric.buildActivity(AudioListPlayerActivity.class,
                AudioListPlayerActivity.getIntent(app, dir.getAbsolutePath(), "[\"" + remote + "\"]")).setup().get();
        TextView total = page.findViewById(R.id.player_total_time);
        RecyclerView strip = page.findViewById(R.id.recycler_view);
        await(() -> "00:03".contentEquals(total.getText()) && strip.getChildCount() == 2);
        assertEquals("01:05", ((TextView) strip.getChildAt(1).findViewById(R.id.media_time)).getText().toString());

        strip.getChildAt(1).findViewById(R.id.fl_item).performClick();
        await(() -> "01:05".contentEquals(total.getText()));
        // After switching to the local row, exactly one of the created players may still be
        // playing.
        assertEquals(1, players.stream().filter(MediaPlayer::isPlaying).count());
        strip.getChildAt(0).findViewById(R.id.fl_item).performClick();
        // Tapping the remote row right after the previous switch must be met with this toast
        // rather than a switch.
        assertEquals("太快啦~", toastText());
    }

    @Test
    public void weexVideoPlayerOpensMediaPlayerThatPlaysWhenReady() {
        String url = TestServer.SERVER.baseUrl() + "/files/video/10000/shelf.mp4";
        SJFShowEvidenceActivity page = Robolectric.buildActivity(SJFShowEvidenceActivity.class).setup().get();
        WXBaseEventModule module = new WXBaseEventModule();
        module.mWXSDKInstance = new WXSDKInstance(page);
        // A call without "src" must start nothing, which the next line checks.
        module.openVideoPlayer(new HashMap<>());
        assertNull(shadowOf(page).getNextStartedActivity());
        module.openVideoPlayer(Collections.singletonMap("src", url));

        // Builds the player page from the intent the module started, as the system would.
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        VideoView video = player.findViewById(R.id.media_video_view);
        assertEquals(url, shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.media_loading).getVisibility());
        // Calls the prepared listener as the device's decoder would. Until then the loading view
        // stays visible; afterwards it must be gone and the video started.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, player.findViewById(R.id.media_loading).getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void videoPlayPlaysOnItsSurfaceAndPausesOnTap() {
        String url = recording("video/10000/teach.mp4", 8000);
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class,
                VideoPlayActivity.getWideoPlayIntent(app, url, "新手入门", "领取任务的流程", "")).setup().get();
        assertEquals("新手入门", ((TextView) page.findViewById(R.id.tv_video_title)).getText().toString());
        SurfaceView surface = page.findViewById(R.id.mSurfaceView);
        // The fake surface holder does not create a surface on its own. Each registered callback
        // is told the surface exists, which lets the page attach its player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        View play = page.findViewById(R.id.play);
        // The play button is enabled only once the page's player is ready. The loading bar and
        // playing state are checked after that.
        await(play::isEnabled);
        assertEquals(View.GONE, page.findViewById(R.id.pb).getVisibility());
        assertTrue(players.get(0).isPlaying());
        play.performClick();
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void teachingVideosPageUntilTheServerHasNoMore() {
        // A 320×240 dp screen shows few rows, so a 400-pixel scroll reaches the end of the list
        // and makes the page ask the server for the next page.
        RuntimeEnvironment.setQualifiers("w320dp-h240dp");
        VideoListActivity page = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView videos = page.findViewById(R.id.rv_videos);
        await(() -> videos.getAdapter().getItemCount() == 3);
        videos.scrollBy(0, 400);
        // The server returns no further videos, so the count stays at 3 and the page reports there
        // are no more.
        await(() -> page.getString(R.string.msg_no_more).equals(toastText()));
        assertEquals(3, videos.getAdapter().getItemCount());
        videos.getChildAt(videos.getChildCount() - 1).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void mediaSwitcherSwipesFromAPhotoToTheVideo() {
        String files = TestServer.SERVER.baseUrl() + "/files/media/";
        List<Map<String, String>> evidence = new ArrayList<>();
        evidence.add(media("image", files + "video-1.png"));
        evidence.add(media("image", files + "video-2.png"));
        evidence.add(media("video", files + "shelf.mp4"));
        SJFShowEvidenceActivity caller = Robolectric.buildActivity(SJFShowEvidenceActivity.class).setup().get();
        // Index 1 opens on the second of three items, so the title reads 2/3.
        MediaSwitcherActivity.startActivity(caller, evidence, 1);
        MediaSwitcherActivity page = Robolectric.buildActivity(MediaSwitcherActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.title);
        assertEquals("证据列表（2/3）", title.getText().toString());
        await(() -> current(page).getView().findViewById(R.id.media_progress).getVisibility() == View.GONE);
        assertTrue(current(page).getView().findViewById(R.id.media_photo).isShown());

        ViewPager2 pager = page.findViewById(R.id.viewPager2);
        pager.beginFakeDrag();
        // Drags left by 60% of the pager's width, past half a page, so the pager settles on the
        // next item, the video.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Runs a second of queued main-thread work so the settle animation and the new page's
        // resume complete before the title is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("证据列表（3/3）", title.getText().toString());
        VideoView video = current(page).getView().findViewById(R.id.media_video);
        assertEquals(files + "shelf.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    // ------------------------------------------------------------------ steps

    /** The device's player reads the media at source as lasting durationMs. */
    private static String recording(String source, int durationMs) {
        // Absolute paths are local files and are used unchanged. Anything else is a path under the
        // server's /files/. For example, "record/10000/r1.mp3" becomes baseUrl +
        // "/files/record/10000/r1.mp3".
        String url = source.startsWith("/") ? source : TestServer.SERVER.baseUrl() + "/files/" + source;
        // The shadow player looks this info up by data source, so the URL must match exactly what
        // the page hands the player. The 0 means it prepares without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return url;
    }

    private static Map<String, String> media(String type, String url) {
        Map<String, String> item = new HashMap<>();
        item.put("type", type);
        item.put("url", url);
        return item;
    }

    /** The switcher's page that is showing (the pager resumes only it). */
    private static Fragment current(MediaSwitcherActivity page) {
        // Only the shown page of a ViewPager2 is resumed, so the first resumed
        // MediaSwitcherFragment is the visible one.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MediaSwitcherFragment && fragment.isResumed()) {
                return fragment;
            }
        }
        // Fails the test when no switcher page is resumed, for example mid-swipe.
        throw new AssertionError("no page showing");
    }

    /** The text of the latest toast, shown plainly or in the app's toast style (a view of its own). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown yet, so callers comparing with equals see a
        // mismatch rather than a crash.
        if (toast == null) {
            return null;
        }
        // A toast whose view is a TextView carries its text there. Otherwise the text given to the
        // plain toast is read through the shadow.
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
