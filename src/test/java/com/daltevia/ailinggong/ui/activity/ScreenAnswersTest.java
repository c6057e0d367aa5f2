/*
 * Runs user journeys against the shared test server. Each test logs in through the real login
 * screen or calls the API, opens screens with Robolectric, and waits through TestServer.await for
 * what the server's answers make them show: captcha state, task and withdrawal lists, an appeal,
 * an update offer, a web page's bridge and scan verdicts. setUp first puts the app into the state
 * a device has after startup. Server state written in one step, such as a WeChat bind, is read by
 * a later step through the same server. startApp and logIn are also used by another test class.
 */
package com.daltevia.ailinggong.ui.activity;

import static com.daltevia.ailinggong.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.Api;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.util.ApplicationUtils;
import com.daltevia.ailinggong.util.mlkit.QrScanActivity;
import com.daltevia.ailinggong.wxapi.WXEntryActivity;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs whose screens read what the replacement server computes from the request and its seeded or stored state:
 * each started as its user starts it, against the test server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenAnswersTest {
    static {
        // Runs once at class load, only for its effect on the shared server, before any test opens
        // a screen.
        TestServer.SERVER.baseUrl();
    }

    /**
     * The running test's Robolectric application; system services and the queue of started
     * activities are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so the started-app state has to be
        // rebuilt before every test.
        startApp();
    }

    /**
     * The app as it runs on a device: storage mounted and the privacy policy accepted when it starts (its folders are
     * made then), the phone, storage and camera permissions granted.
     */
    public static void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the mounted storage and the accepted privacy policy have to be set before appInit
        // runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        ApplicationUtils.appInit(app);
        // Granted on the shadow, so the app's permission checks pass without any runtime prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void failedPasswordLoginsTurnOnTheCaptchaOnTheSameScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Three failed password attempts are what turn the captcha on; clickLogin waits for each
        // answer, so the attempts run one after another.
        for (int i = 0; i < 3; i++) {
            clickLogin(login, "13800138000", "wrong-password");
        }
        // Waits for the captcha layout and for a code the server holds under the stored captcha
        // token; that code is then typed in rather than read from the image.
        await(() -> login.findViewById(R.id.layout_login_captcha).getVisibility() == View.VISIBLE
                && TestServer.SERVER.captchaCode(SliceApp.PREF.getString(AppConfig.SJ_CaptChacode_Token)) != null);
        ((EditText) login.findViewById(R.id.et_login_captcha))
                .setText(TestServer.SERVER.captchaCode(SliceApp.PREF.getString(AppConfig.SJ_CaptChacode_Token)));
        // The same screen and phone, now with the right password and the captcha filled in.
        clickLogin(login, "13800138000", "abc12345");
        await(BizLogic::isLogin);
        // A successful login must open the main screen straight from the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline, a tap on the login captcha for a new one ends in the app's network message. */
    @Test
    public void captchaRefreshOfflineTellsTheNetworkIsDown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            clickLogin(login, "13800138000", "wrong-password");
        }
        // The captcha has to be showing before its image can be tapped for a new one.
        await(() -> login.findViewById(R.id.layout_login_captcha).getVisibility() == View.VISIBLE);
        // Clearing the active network makes the app's connectivity check find no connection when
        // the captcha is refreshed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login.findViewById(R.id.iv_login_captcha).performClick();
        await(() -> "网络开小差了哦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void weChatLoginOfABoundAccountLogsStraightIn() {
        String code = "wechat-code-13900000301";
        // Exchanging the code yields a session map whose sjtoken, unionid and openid are passed on
        // to wxBind.
        Map<?, ?> session = (Map<?, ?>) api().wxAuthorizationcode("1", code, "t", "s").toBlocking().single().detail;
        // Requests an SMS code, so the server has one to hand back through sentCode for the bind.
        api().getVCode("13900000301", "t", "s").toBlocking().single();
        // The bind must answer ret 0 before the UI part starts, so the later WeChat login finds an
        // account already bound to this phone.
        assertEquals(0, api().wxBind((String) session.get("sjtoken"), (String) session.get("unionid"), "1",
                (String) session.get("openid"), "{}", "13900000301", TestServer.SERVER.sentCode("13900000301"), "t", "s")
                .toBlocking().single().ret);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Delivers the WeChat code the way the login screen receives it, by a broadcast limited to
        // the app's own package.
        app.sendBroadcast(new Intent(WXEntryActivity.WX_LOGIN_CODE_ACTION).setPackage(app.getPackageName())
                .putExtra(WXEntryActivity.WX_LOGIN_CODE_KEY, code));
        await(BizLogic::isLogin);
        // The logged-in user must be the phone the WeChat account was bound to.
        assertEquals("13900000301", BizLogic.getCurrentUser().cellphone);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedTaskListShowsTheConfirmedTasks() {
        logIn("13800138000", "abc12345");
        FinishedTasksActivity page = Robolectric.buildActivity(FinishedTasksActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.task_list);
        // Waits for the server's answer to fill the list; only then must the empty placeholder be
        // hidden.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.place_holder).getVisibility());
        assertTrue(texts(list).contains("华强北超市堆头检查"));
    }

    /** A finished task that has no end time opens from the list with its detail header. */
    @Test
    public void finishedTaskWithoutAnEndTimeOpensItsDetail() throws Exception {
        logIn("13800138000", "abc12345");
        FinishedTasksActivity page = Robolectric.buildActivity(FinishedTasksActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.task_list);
        // Child views rather than the adapter count, so a laid-out row exists to be clicked.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        Task task = (Task) open.getSerializableExtra(TaskDetailActivity.EXTRA_TASK);
        // endtime is cleared by reflection on the task taken from the intent; the detail screen
        // must still build its list from the remaining fields.
        Field endtime = Task.class.getDeclaredField("endtime");
        endtime.setAccessible(true);
        endtime.set(task, null);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open.putExtra(TaskDetailActivity.EXTRA_TASK, task))
                .setup().get();
        // The salary line, formatted with the app's own string resource, shows that the detail
        // list rendered.
        await(() -> texts(detail.rvDetailList).contains(app.getString(R.string.fmt_salary, task.getSalary())));

        // the same task waiting for review can be withdrawn at any time
        task.setStatus("4");
        // The status is changed on the same task and written into the same intent, so this second
        // screen differs only in that status.
        TaskDetailActivity pending = Robolectric.buildActivity(TaskDetailActivity.class, open.putExtra(TaskDetailActivity.EXTRA_TASK, task))
                .setup().get();
        // The cancel tap only opens the confirmation; its message is checked and the dialog is
        // never confirmed.
        pending.actionCancel.performClick();
        assertEquals(app.getString(R.string.confirm_to_withdraw_task),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString());
    }

    /** The appeal centre, opened from its entry on a type-90 user's task page. */
    @Test
    public void appealCentreListsOpensAndWaivesAnAppeal() {
        // This account's main screen has to settle on page 1 with that page's view created before
        // bot_entry can be found in it.
        logIn("13800138003", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.viewPager.getAdapter() != null && main.viewPager.getCurrentItem() == 1
                && ((FragmentStatePagerAdapter) main.viewPager.getAdapter()).getItem(1).getView() != null);
        ((FragmentStatePagerAdapter) main.viewPager.getAdapter()).getItem(1).getView().findViewById(R.id.bot_entry).performClick();
        // The appeal centre is built from the intent the entry started.
        SjfAppealActivity centre = Robolectric.buildActivity(SjfAppealActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 申诉完成 in any text on screen shows that the first list of appeals has loaded.
        await(() -> texts(centre.getWindow().getDecorView()).contains("申诉完成"));
        EditText search = centre.findViewById(R.id.sjf_search_text);
        search.setText("YX20261205");
        // The search runs on the keyboard's search action, not on a text change, so onEditorAction
        // is fired by hand.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> rowWith(centre.getWindow().getDecorView(), "YX20261205") != null);
        rowWith(centre.getWindow().getDecorView(), "YX20261205").performClick();
        Intent toDetail = shadowOf(centre).getNextStartedActivity();
        assertEquals(SjfAppealDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        SjfAppealDetailActivity detail = Robolectric.buildActivity(SjfAppealDetailActivity.class, toDetail).setup().get();
        View status = detail.findViewById(R.id.appeal_status);
        // The status view is looked up once and polled; its texts change in place after the
        // waiver.
        await(() -> texts(status).contains("待申诉"));
        assertTrue(texts(detail.findViewById(R.id.terminal_code_view)).contains("T0102"));
        detail.findViewById(R.id.btn_cancel_appeal).performClick();
        // Confirms in the dialog the cancel button opened; afterwards the status reads 放弃申诉 and
        // the bottom buttons are gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_define).performClick();
        await(() -> texts(status).contains("放弃申诉"));
        assertEquals("放弃申诉成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void newerReleaseIsOfferedAndDownloadedFromTheServer() throws Exception {
        logIn("13800138000", "abc12345");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView version = settings.findViewById(R.id.tv_show_currversion);
        // The version line shows the update prompt only once the server's answer about the newest
        // release has been handled.
        await(() -> settings.getString(R.string.text_please_update).contentEquals(version.getText()));
        settings.findViewById(R.id.daltevia_update_check).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9.2.0新版上线", ((TextView) dialog.findViewById(R.id.versionName)).getText().toString());
        dialog.findViewById(R.id.my_update_id_ok).performClick();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The last request in the download queue is the one the dialog's OK button made; its URI
        // must point at the APK under the test server's base URL.
        String url = shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString();
        assertEquals(TestServer.SERVER.baseUrl() + "/files/apk/ailinggong-9.2.0.apk", url);
    }

    /** The reset button of the new-password screen goes off again once both fields are cleared. */
    @Test
    public void clearedPasswordsTurnTheResetOff() {
        // No login is needed: only the local enabling of the reset button is checked.
        ModifyPwdActivity page = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        EditText first = page.findViewById(R.id.et_password);
        EditText second = page.findViewById(R.id.et_password2);
        // Both fields filled enable reset; clearing both must disable it again.
        first.setText("abc12345");
        second.setText("abc12345");
        assertTrue(page.findViewById(R.id.btn_reset_pwd).isEnabled());
        first.setText("");
        second.setText("");
        assertFalse(page.findViewById(R.id.btn_reset_pwd).isEnabled());
    }

    /** A labelling task's web page asks the service about its task by the bare task id of its address. */
    @Test
    public void labellingTaskPageSendsTheTaskIdToTheService() {
        WebViewTaskActivity page = openLabellingPage();
        page.rightTopBt.performClick();
        // The page address keeps task_id=t2003 inside its # fragment next to other parameters;
        // only the bare id must appear in the message sent to the service.
        assertEquals("标注任务Id:t2003", shadowOf(page).getNextStartedActivity().getStringExtra("AUTO_SEND_MSG"));
    }

    /** The labelling page's bridge closes the page for pages on its own host, not for a page it linked elsewhere. */
    @Test
    public void labellingPageBridgeClosesOnlyForItsOwnHost() throws Exception {
        WebViewTaskActivity page = openLabellingPage();
        // The bridge is looked up under the name the page registered it with, and closeWebView is
        // called by reflection.
        Object bridge = shadowOf(page.mWebView).getJavascriptInterface("DalteviaApp");
        Method close = bridge.getClass().getMethod("closeWebView");
        close.setAccessible(true);
        // Once a page on another host has started, closeWebView must leave the activity open.
        shadowOf(page.mWebView).getWebViewClient().onPageStarted(page.mWebView, "https://elsewhere.example/", null);
        close.invoke(bridge);
        assertFalse(page.isFinishing());
        // After a page on the server's own host starts, the same call must finish the activity.
        shadowOf(page.mWebView).getWebViewClient().onPageStarted(page.mWebView, TestServer.SERVER.baseUrl() + "/public/answer/", null);
        close.invoke(bridge);
        assertTrue(page.isFinishing());
    }

    /** The labelling task's web page as the Weex list's openWebview opens it, for the logged-in seed user. */
    private static WebViewTaskActivity openLabellingPage() {
        logIn("13800138000", "abc12345");
        WXBaseEventModule module = new WXBaseEventModule();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        module.mWXSDKInstance = new WXSDKInstance(main);
        Map<String, Object> params = new HashMap<>();
        // The URL keeps its query after the # fragment, and that is the form the labelling page is
        // opened with.
        params.put("webviewType", "1");
        params.put("url", TestServer.SERVER.baseUrl() + "/public/answer/#/work?task_id=t2003&from=list");
        module.openWebview(params);
        // The web screen is built from the intent the module started on the main screen.
        return Robolectric.buildActivity(WebViewTaskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withdrawHistoryShowsTheUsersWithdrawals() {
        logIn("13800138000", "abc12345");
        WithdrawHistoryActivity page = Robolectric.buildActivity(WithdrawHistoryActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_withdraw_history);
        // This seed user must have exactly two withdrawals, and the placeholder must then be
        // hidden.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.place_holder).getVisibility());
    }

    @Test
    public void bothScannersCheckTheCodeAgainstTheOrder() throws Exception {
        logIn("13800138000", "abc12345");
        // the task page has located the user before it opens a scanner (the scan photo carries the address)
        SliceApp.PREF.putObject(AppConfig.USER_LOCATION_INFO, new MyBDLocation(22.5455, 114.1205, "深圳市", "罗湖区",
                "深圳市罗湖区东门中路18号", 10f, "gps"));
        // A blank 64x64 bitmap serves as the scanned frame for both scanners.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // file_path lies in the app's external files folder, which is usable because startApp
        // mounted storage.
        Intent scan = new Intent(app, CustomScanActivity.class).putExtra("order_id", "o2001")
                .putExtra("file_path", new File(app.getExternalFilesDir(null), "scan.jpg").getAbsolutePath());
        CustomScanActivity custom = Robolectric.buildActivity(CustomScanActivity.class, scan).setup().get();
        // Calls the scan callback directly; for this code and order o2001 the activity must finish
        // with SCAN_RESULT_STATUS 0.
        custom.onScanResult("6901234567892", frame);
        await(custom::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        assertEquals(0, shadowOf(custom).getResultIntent().getIntExtra("SCAN_RESULT_STATUS", -1));

        // The second scanner takes the order under the extra key orderId, not order_id.
        QrScanActivity qr = Robolectric.buildActivity(QrScanActivity.class,
                new Intent(app, QrScanActivity.class).putExtra("orderId", "o2001")).setup().get();
        // showScanResults is private, so it is reached by reflection with a list holding one
        // barcode.
        Method found = QrScanActivity.class.getDeclaredMethod("showScanResults", Bitmap.class, List.class);
        found.setAccessible(true);
        found.invoke(qr, frame, Collections.singletonList(barcode("6900000000000")));
        // A code that doesn't match the order must end in a dialog; its message is searched for
        // anywhere in the dialog's window.
        await(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("扫码失败，无效的二维码，换一个码试试？"));
    }

    // ------------------------------------------------------------------ steps

    static Api api() {
        // The app's own API from its RestClient singleton, so direct calls use the same client the
        // screens use.
        return RestClient.getInstance().provideApi();
    }

    /** Logs in on the login screen's password form, as the user does. */
    public static void logIn(String cellphone, String password) {
        // Builds a fresh login screen on every call.
        clickLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), cellphone, password);
        // Waits for a login as this very phone, so an earlier session of another user does not end
        // the wait.
        await(() -> BizLogic.isLogin() && cellphone.equals(BizLogic.getCurrentUser().cellphone));
        // Drains every intent the application started, so later reads of started activities see
        // only what the test itself triggers.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen the login opened
        }
    }

    private static void clickLogin(LoginActivity login, String cellphone, String password) {
        ((EditText) login.findViewById(R.id.et_login_cellphone)).setText(cellphone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        // Waiting for the button to be enabled again after the tap is how the answer to this
        // attempt is awaited.
        View button = login.findViewById(R.id.btn_account_login);
        button.performClick();
        await(button::isEnabled);
    }

    /** A detected QR code as the scanner library hands it on. */
    private static Barcode barcode(String rawValue) {
        // Implements BarcodeSource with a dynamic proxy: getRawValue returns the given text,
        // methods returning int return 0, and every other method returns null.
        return new Barcode((BarcodeSource) Proxy.newProxyInstance(BarcodeSource.class.getClassLoader(),
                new Class<?>[] {BarcodeSource.class}, (proxy, method, args) -> method.getName().equals("getRawValue")
                        ? rawValue : method.getReturnType() == int.class ? 0 : null));
    }

    /** The texts shown in the view and below it. */
    static List<String> texts(View view) {
        // Depth first, parent before children, so a TextView's own text comes ahead of anything
        // below it; a view that is neither a TextView nor a ViewGroup gives an empty list.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The innermost list row (a child of a RecyclerView) that shows the text. */
    private static View rowWith(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // The search goes deeper first, so a row found lower down wins over its ancestors.
                View row = rowWith(child, text);
                // A child counts only when its direct parent is a RecyclerView and one of its
                // texts equals the search text exactly; for example, the second row of a list
                // showing YX20261205 is returned itself.
                if (row != null || view instanceof RecyclerView && texts(child).contains(text)) {
                    return row != null ? row : child;
                }
            }
        }
        // Also reached for a leaf view or a group without any matching row.
        return null;
    }
}
