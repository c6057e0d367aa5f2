package com.daltevia.ailinggong.ui;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.manager.task.TaskUploadCallback;
import com.daltevia.ailinggong.montage.page.photo.list.PhotoListActivity;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.CheckFreshInfo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.presenter.TaskDetailPresenter;
import com.daltevia.ailinggong.ui.activity.BindActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.MapActivity;
import com.daltevia.ailinggong.ui.activity.ModifyUserInfoActivity;
import com.daltevia.ailinggong.ui.activity.NotificationListActivity;
import com.daltevia.ailinggong.ui.activity.NotificationTypeActivity;
import com.daltevia.ailinggong.ui.activity.ShowBankActivity;
import com.daltevia.ailinggong.ui.activity.TaskStepsNewWebActivity;
import com.daltevia.ailinggong.ui.activity.TaskUploadCacheViewModel;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.ui.activity.UpdateBankActivity;
import com.daltevia.ailinggong.ui.activity.UpdateIdCardActivity;
import com.daltevia.ailinggong.ui.activity.WebViewCommunityActivity;
import com.daltevia.ailinggong.ui.activity.WeexPublicActivity;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXCommonEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXTaskEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.daltevia.ailinggong.util.ApplicationUtils;
import com.daltevia.ailinggong.view.INotificationView;
import com.daltevia.ailinggong.view.IRegisterView;
import com.daltevia.ailinggong.view.ITaskDetailView;
import com.daltevia.ailinggong.wxapi.WXEntryActivity;
import com.daltevia.ailinggong.youtu.Youtu;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.h5.core.impl.CommunityFactory;
import com.umeng.h5.login.LoginCallBack;
import com.umeng.h5.ui.activities.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs whose pages had to be joined to their screens, each started as its user starts it, against the replacement server.
 * Each test signs up its own cellphone: the server keeps its state for the whole JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinedPagesTest {
    static {
        TestServer.SERVER.baseUrl();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's shared storage is mounted (the upload page keeps its step cache in the app's obb folder there); the
     * start is SplashActivity's once the privacy policy is accepted.
     */
    @Before
    public void start() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        ApplicationUtils.appInit(app);
    }

    /** Closing the detail page of the task that the customer-service card shows fetches the fresh info again. */
    @Test
    public void closingTheCardsTaskRefreshesTheMainScreen() {
        signUp("13700001001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.checkFreshInfo != null);
        CheckFreshInfo card = new Gson().fromJson("{\"customer_service\":{\"task_info\":{\"taskid\":2001}}}", CheckFreshInfo.class);
        main.checkFreshInfo = card;
        TaskWebDetailActivity detail = Robolectric.buildActivity(TaskWebDetailActivity.class,
                weexPage(TaskWebDetailActivity.class, "{\"taskId\":\"2001\"}")).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("taskId", "2001");
        new WXTaskEventModule().taskDetailViewEvent("popTaskDetail", params);
        assertTrue(detail.isFinishing());
        await(() -> main.checkFreshInfo != card);
    }

    /** The evidence the step page keeps goes with the upload page's successful submit. */
    @Test
    public void submittedTaskLeavesNoEvidenceFolder() throws Exception {
        User user = signUp("13700001002");
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        TaskDetailPresenter grab = new TaskDetailPresenter(recording(ITaskDetailView.class, calls));
        grab.vieTask("t2004", "https");
        await(() -> calls.containsKey("waiting"));
        grab.getTaskStatus("t2004");
        await(() -> calls.containsKey("vieSuccess"));
        grab.fetchTaskDetail("t2004", "https");
        await(() -> calls.containsKey("getTaskDetail"));
        Task task = (Task) calls.get("getTaskDetail")[0];

        TaskStepsNewWebActivity steps = Robolectric.buildActivity(TaskStepsNewWebActivity.class,
                weexPage(TaskStepsNewWebActivity.class, "{\"taskId\":\"t2004\",\"orderid\":\"o2004\"}")).setup().get();
        File evidence = new File(AppConfig.TEMP_CACHE_DIR, user.userid + "-t2004");
        File photo = new File(evidence, "Photo/receipt.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Map<String, Object> submit = new HashMap<>();
        submit.put("task", new Gson().fromJson(new Gson().toJson(task), Map.class));
        submit.put("resultData", new Gson().fromJson("[{\"stepId\":\"s1\",\"textAnswer\":\"两次\",\"photos\":[\""
                + photo.getAbsolutePath() + "\"]}]", Object.class));
        submit.put("location", "114.1205,22.5455");
        new WXTaskEventModule().taskStepViewEvent("submitTask", submit);
        Intent upload = shadowOf(steps).getNextStartedActivityForResult().intent;

        // The upload page: the evidence files first, then the result.
        TaskUploadCacheViewModel model = new TaskUploadCacheViewModel();
        model.initData(upload, info -> calls.put("info", new Object[]{info}));
        await(() -> calls.containsKey("info"));
        model.startUploadFileList(recording(TaskUploadCallback.class, calls));
        await(() -> calls.containsKey("onUploadAllFinish"));
        model.uploadResultJsonFile("114.1205,22.5455", recording(TaskUploadCacheViewModel.TaskResultUploadCallback.class, calls));
        await(() -> calls.containsKey("success") && !evidence.exists());
    }

    /** A map search with an expired key offers the re-login, which logs the user out. */
    @Test
    public void expiredKeyOnTheMapAsksToLogInAgain() {
        User stale = new User();
        stale.userid = "10000";
        stale.cellphone = "13800138000";
        stale.authkey = "expired-map-key";
        SliceApp.PREF.putObject("user", stale);
        SliceApp.PREF.putSaveToken("auth_key", stale.authkey);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MapActivity.class).setup();
        TestServer.simulateFix(LocationManager.GPS_PROVIDER, 22.5455, 114.1205);
        String hint = app.getString(R.string.text_hint_reset_login);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg) != null
                && hint.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_bt_hint).performClick();
        assertFalse(BizLogic.isLogin());
    }

    /**
     * Binding WeChat from the profile: WeChat's answer reaches the profile page, which reads the WeChat profile and
     * opens the bind page, where the number shows masked; the bind reaches the server with the stored number.
     */
    @Test
    public void profileBindReachesTheServer() throws Exception {
        User user = signUp("13700001004");
        ModifyUserInfoActivity profile = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
        new WXBaseEventModule().wxRebind();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wechat-code-1004";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(answer);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(profile).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals("userinfo", intent.getStringExtra(BindActivity.ENTRANCE));
        BindActivity bind = Robolectric.buildActivity(BindActivity.class, intent).setup().get();
        assertEquals("137****1004", ((EditText) bind.findViewById(R.id.et_telephone)).getText().toString());
        bind.findViewById(R.id.tv_get_vcode).performClick();
        await(() -> TestServer.SERVER.sentCode(user.cellphone) != null);
        ((EditText) bind.findViewById(R.id.et_vcode)).setText(TestServer.SERVER.sentCode(user.cellphone));
        bind.findViewById(R.id.btn_bind).performClick();
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        HttpURLConnection detail = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + "/user_detail").openConnection();
        detail.setRequestProperty("SJ-Auth-Key", BizLogic.getCurrentUser().authkey);
        try (InputStream in = detail.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .contains("\"unionid\":\"" + intent.getStringExtra(BindActivity.UNIONID_KEY) + "\""));
        }
    }

    /** A Weex page's uploadFile puts the local file into the object store under the page's path. */
    @Test
    public void weexPageUploadLandsInTheObjectStore() throws Exception {
        signUp("13700001005");
        Intent intent = new Intent(app, WeexPublicActivity.class);
        ScreenIntents.fill(WeexPublicActivity.class.getName(), intent);
        Robolectric.buildActivity(WeexPublicActivity.class, intent).setup();
        File file = new File(app.getExternalFilesDir(null), "work-info.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("工作信息".getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("filePath", file.getAbsolutePath());
        params.put("ossPath", "public/13700001005/work-info.txt");
        new WXCommonEventModule().uploadFile(params, "upload-1");
        String url = FileUploadTypeEnum.getCloudFullPath(FileUploadTypeEnum.PUBLIC_FILE, "public/13700001005/work-info.txt");
        await(() -> fetch(url) != null);
        assertArrayEquals("工作信息".getBytes(StandardCharsets.UTF_8), fetch(url));
    }

    /** A scanned bank card goes to the OCR service, whose failure the bank page shows. */
    @Test
    public void bankCardScanFailureIsShown() {
        signUp("13700001006");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UpdateBankActivity bank = Robolectric.buildActivity(UpdateBankActivity.class).setup().get();
        new WXUserCanterEventModule().accountBankViewEvent("getBankcardNum", new HashMap<>());
        Intent camera = shadowOf(bank).getNextStartedActivityForResult().intent;
        shadowOf(bank).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await(() -> "银行卡扫描失败，请重新扫描!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The OCR client as the ID-card scan makes it signs its request; the OCR host checks the signature and, as it can't
     * read the photo, answers the recognition failure that sends the scan on to the next frame.
     */
    @Test
    public void idCardOcrAnswersTheRecognitionFailure() throws Exception {
        Bitmap photo = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        JSONObject answer = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "YOUR_SECRET_KEY", "http://api.youtu.qq.com/youtu/")
                .IdcardOcr(photo, 0);
        assertEquals("未能识别图中文字", answer.getString("errormsg"));
        assertNotEquals(0, answer.getInt("errorcode"));
        JSONObject unsigned = new Youtu("YOUR_APP_ID", "YOUR_SECRET_ID", "another-key", "http://api.youtu.qq.com/youtu/")
                .backCardOcr(photo);
        assertEquals("签名校验失败", unsigned.getString("errormsg"));
    }

    /** The messages are listed under their types; "All read" on the types marks every message read on the server. */
    @Test
    public void messagesListedUnderTheirTypesAndAllMarkedRead() {
        signUp("13700001008");
        NotificationTypeActivity types = Robolectric.buildActivity(NotificationTypeActivity.class).setup().get();
        await(() -> types.findViewById(R.id.tv_taskmsg_dot).isShown() && types.findViewById(R.id.tv_systemmsg_dot).isShown());
        types.findViewById(R.id.layout_task_msg).performClick();
        NotificationListActivity taskMessages = Robolectric.buildActivity(NotificationListActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().get();
        RecyclerView list = taskMessages.findViewById(R.id.rv_notifications);
        await(() -> list.getAdapter().getItemCount() == 2);
        types.findViewById(R.id.tv_allmsg_read).performClick();
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        NotificationPresenter unread = new NotificationPresenter(recording(INotificationView.class, calls));
        unread.setNoreadEvent(count -> calls.put("count", new Object[]{count}));
        await(() -> {
            unread.getNotReadMsgNumber();
            return calls.containsKey("count") && (int) calls.remove("count")[0] == 0;
        });
    }

    /** The channel a caller names is the scheme the main host is reached with: "http" reaches an https host plainly. */
    @Test
    public void channelPicksTheSchemeOfTheMainHost() {
        signUp("13700001009");
        String host = AppConfig.apiHost.getServerApiHost();
        AppConfig.apiHost.setServerApiHost(host.replace("http://", "https://"));
        try {
            Map<String, Object[]> calls = new ConcurrentHashMap<>();
            new NotificationPresenter(recording(INotificationView.class, calls)).loadNotifications(0, "http");
            await(() -> calls.containsKey("showNotifications"));
        } finally {
            AppConfig.apiHost.setServerApiHost(host);
            RestClient.getInstance().checkoutChannel();
        }
    }

    /** The shelf photo list lets the first slot's camera start and holds the next one until it has photos. */
    @Test
    public void shelfPhotoListEnablesOnlyTheFirstSlotsCamera() {
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().get();
        GridView first = list.findViewById(R.id.photo_gridview1);
        GridView second = list.findViewById(R.id.photo_gridview2);
        await(() -> first.getChildCount() > 0 && second.getChildCount() > 0
                && !second.getChildAt(0).findViewById(R.id.image_button).isEnabled());
        assertTrue(first.getChildAt(0).findViewById(R.id.image_button).isEnabled());
    }

    /** Recreated with its saved state, the shelf photo list still reloads a slot when the camera returns to it. */
    @Test
    public void recreatedShelfPhotoListReloadsTheSlotAfterTheCamera() {
        PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class).setup().recreate().get();
        GridView first = list.findViewById(R.id.photo_gridview1);
        GridView second = list.findViewById(R.id.photo_gridview2);
        // the second slot's camera is held once the load, which brings the task, has finished
        await(() -> first.getChildCount() > 0 && second.getChildCount() > 0
                && !second.getChildAt(0).findViewById(R.id.image_button).isEnabled());
        first.getChildAt(0).findViewById(R.id.image_button).performClick();
        await(() -> !first.getChildAt(0).findViewById(R.id.image_button).isEnabled());
        Intent camera = shadowOf(list).getNextStartedActivity();
        shadowOf(list).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("slotIndex", 0));
        await(() -> first.getChildAt(0).findViewById(R.id.image_button).isEnabled());
    }

    /** The account page's ID-card change asks for the SMS code sent to the user, then opens the ID-card page. */
    @Test
    public void idCardChangeOpensTheIdCardPageAfterTheSmsCode() {
        User user = signUp("13700001012");
        ShowBankActivity account = Robolectric.buildActivity(ShowBankActivity.class).setup().get();
        new WXUserCanterEventModule().accountShowViewEvent("verifyModifyIdCard");
        Dialog verify = ShadowDialog.getLatestDialog();
        verify.findViewById(R.id.btn_get_vcode).performClick();
        await(() -> TestServer.SERVER.sentCode(user.cellphone) != null);
        ((TextView) verify.findViewById(R.id.et_vcode)).setText(TestServer.SERVER.sentCode(user.cellphone));
        verify.findViewById(R.id.dialog_define).performClick();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(account).getNextStartedActivity()) != null);
        assertEquals(UpdateIdCardActivity.class.getName(), started[0].getComponent().getClassName());
    }

    /** The community browser opens the community host, which follows the server setting. */
    @Test
    public void communityBrowserOpensTheServersHost() {
        signUp("13700001010");
        Robolectric.buildActivity(WebViewCommunityActivity.class).setup();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        WebView web = browser.findViewById(ResFinder.getId("umeng_comm_webview"));
        assertEquals(TestServer.SERVER.baseUrl() + "/", shadowOf(web).getLastLoadedUrl());
    }

    /** A community share sent while the screen gives way to WeChat closes its sheet once the screen is back. */
    @Test
    public void communityShareSheetClosesWhenTheScreenIsBack() {
        signUp("13700001011");
        ActivityController<WebViewCommunityActivity> controller = Robolectric.buildActivity(WebViewCommunityActivity.class).setup();
        WebViewCommunityActivity community = controller.get();
        // what the community page's share button asks through its bridge
        community.showShareDialog("", "", "", "");
        await(() -> community.getSupportFragmentManager().getBackStackEntryCount() == 1);
        community.findViewById(R.id.wx_session).performClick();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.start().resume();
        await(() -> community.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    /** The community login that the community page's bridge asks for still logs in when its page turns with the device. */
    @Test
    public void communityLoginPageTurnedStillLogsIn() {
        signUp("13700001013");
        Robolectric.buildActivity(WebViewCommunityActivity.class).setup();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        AtomicReference<Integer> status = new AtomicReference<>();
        // what UmengWebView's login bridge asks
        CommunityFactory.getCommSDK(browser).login(browser, new LoginCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int code) {
                status.set(code);
            }
        });
        ActivityController<com.umeng.h5.ui.activities.LoginActivity> login = Robolectric.buildActivity(
                com.umeng.h5.ui.activities.LoginActivity.class, shadowOf(browser).getNextStartedActivity()).setup();
        login.recreate();
        ViewGroup form = (ViewGroup) ((ViewGroup) login.get().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("c13700001013");
        form.getChildAt(3).performClick();
        await(() -> status.get() != null);
        // the SDK keeps the account's login (the community server's own login is not here)
        assertTrue(app.getSharedPreferences("." + app.getPackageName() + ".comm.login", Context.MODE_PRIVATE)
                .getBoolean("key_umeng_comm_login", false));
    }

    // ------------------------------------------------------------------ steps

    /** Registers the cellphone as the registration page does: SMS code, then the code the server sent. */
    private static User signUp(String cellphone) {
        RegisterPresenter presenter = new RegisterPresenter(recording(IRegisterView.class, new ConcurrentHashMap<>()));
        presenter.getVCode(cellphone);
        await(() -> TestServer.SERVER.sentCode(cellphone) != null);
        presenter.register(cellphone, TestServer.SERVER.sentCode(cellphone), "", "", "https");
        await(() -> BizLogic.isLogin() && cellphone.equals(BizLogic.getCurrentUser().cellphone));
        return BizLogic.getCurrentUser();
    }

    /** A view or callback that keeps the arguments of each call it gets, by method name. */
    private static <T> T recording(Class<T> type, Map<String, Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            return null;
        }));
    }

    /** A Weex page host started with its page data, as the pages that open it pass it ("weex_data"). */
    private Intent weexPage(Class<? extends Activity> page, String initData) {
        Map<String, Object> data = new HashMap<>();
        data.put("initData", initData);
        SerializableBaseMap map = new SerializableBaseMap();
        map.setMap(data);
        Bundle extras = new Bundle();
        extras.putSerializable("weex_data", map);
        return new Intent(app, page).putExtras(extras);
    }

    private static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
