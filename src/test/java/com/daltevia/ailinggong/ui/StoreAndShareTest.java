package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static com.daltevia.ailinggong.ui.MediaPlayersTest.toastText;
import static com.daltevia.ailinggong.ui.fragment.MainScreenAnswersTest.userDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.MapStoreActivity;
import com.daltevia.ailinggong.ui.activity.MyAwardActivity;
import com.daltevia.ailinggong.ui.activity.RecommendActivity;
import com.daltevia.ailinggong.ui.activity.ScreenAnswersTest;
import com.daltevia.ailinggong.ui.weexmodul.WXActionEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.daltevia.ailinggong.wxapi.WXEntryActivity;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A store's detail on the store map, and the shares of the award and recommend pages, each opened from the main
 * screen's Weex pages. WeChat can't be had here: its share sheet item ends in the app's own "not installed" message,
 * and WeChat's answer is handed to WXEntryActivity's handler as the WeChat SDK hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAndShareTest {
    static {
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final WXBaseEventModule base = new WXBaseEventModule();
    private MainActivity main;

    @Before
    public void setUp() {
        ScreenAnswersTest.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ScreenAnswersTest.logIn("13800138000", "abc12345");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        base.mWXSDKInstance = new WXSDKInstance(main);
    }

    @Test
    public void tappedStoreMarkerShowsTheStoresDetail() {
        base.openModule("盲扫", new HashMap<>());
        Activity page = Robolectric.buildActivity(MapStoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.simulateFix(LocationManager.GPS_PROVIDER, 22.5455, 114.1205);
        MapView map = find(page.getWindow().getDecorView(), MapView.class);
        int childrenBefore = map.getChildCount();

        // the map centres on the fix, where the first seeded store stands: once the stores loaded after the fix put
        // its marker on the map, its foot is tapped once
        List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mapStoreFragment"), "listMarkers");
        await(() -> {
            for (Marker marker : new ArrayList<>(markers)) { // a copy: the markers are added off the main thread
                if (marker != null && "401".equals(marker.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        tap(map, map.getWidth() / 2, map.getHeight() / 2 - 4);
        await(() -> page.findViewById(R.id.store_name) != null);
        assertEquals("东门便利店", ((TextView) page.findViewById(R.id.store_name)).getText().toString());
        assertEquals("深圳市罗湖区东门中路18号", ((TextView) page.findViewById(R.id.store_address)).getText().toString());
        tap(map, 4, 4);
        assertNull(page.findViewById(R.id.store_name));
        assertEquals(childrenBefore, map.getChildCount());
    }

    @Test
    public void awardShareReachesWeChatAndIsRecordedOnTheServer() {
        WXActionEventModule action = new WXActionEventModule();
        action.mWXSDKInstance = new WXSDKInstance(main);
        action.openAward();
        Activity page = Robolectric.buildActivity(MyAwardActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        action.mWXSDKInstance = new WXSDKInstance(page);
        Dialog before = ShadowDialog.getLatestDialog();
        action.openShareView("actionShare", share("71", false));
        assertEquals(before, ShadowDialog.getLatestDialog());
        action.openShareView("actionShare", share("71", true));
        shareToWeChat(R.id.share_wechat);

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        await(() -> userDetail().contains("\"fairid\":\"71\""));
        assertEquals(1, userDetail().split("\"fairid\":\"71\"").length - 1);
    }

    // ------------------------------------------------------------------ steps

    /** What the award and recommend pages hand to openShareView. */
    private static HashMap<String, Object> share(String actionId, boolean isShare) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isShare", isShare);
        params.put("shareTitle", "阿灵工邀请你一起做任务");
        params.put("shareContent", "完成任务领红包");
        params.put("shareUrl", TestServer.SERVER.baseUrl() + "/public/invite.html");
        params.put("shareImageUrl", TestServer.SERVER.baseUrl() + "/files/media/act-share.png");
        params.put("shareActionId", actionId);
        return params;
    }

    /** The red-packet hint's share button, then the share sheet's WeChat item: no WeChat on this device. */
    private static void shareToWeChat(int item) {
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.dialog_define).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != hint && sheet.isShowing());
        sheet.findViewById(item).performClick();
        assertFalse(sheet.isShowing());
        await(() -> "您还未安装微信客户端".equals(toastText()));
    }

    /** WeChat's answer to a share, as the WeChat SDK hands it to the app's WXEntryActivity. */
    private static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = errCode;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a single tap is told from a double one once the double-tap timeout has passed
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
