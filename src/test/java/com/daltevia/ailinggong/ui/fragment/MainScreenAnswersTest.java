/*
 * Checks the main screen against the shared test server for seed users and newly registered ones.
 * Each test logs in or signs up, opens MainActivity through openMain, waits until the server's
 * first answer has built the pager, then checks what that answer decided: the launch ad saved for
 * the next start, the pages and the service screen a user gets, the popups and the assistant's
 * chat. Effects on the server side are read back through userDetail, which fetches the user's
 * record with the stored auth key. startedActivities empties the application's queue of started
 * intents, so each read sees only what came after the previous one.
 */
package com.daltevia.ailinggong.ui.fragment;

import static com.daltevia.ailinggong.TestServer.await;
import static com.daltevia.ailinggong.ui.activity.ScreenAnswersTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.LauchAction;
import com.daltevia.ailinggong.presenter.RegisterPresenter;
import com.daltevia.ailinggong.ui.activity.ActDialogActivity;
import com.daltevia.ailinggong.ui.activity.ActionActivity;
import com.daltevia.ailinggong.ui.activity.AssistanceActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.ScreenAnswersTest;
import com.daltevia.ailinggong.ui.activity.ServiceActivity;
import com.daltevia.ailinggong.ui.activity.SplashActivity;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.view.IRegisterView;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen as the replacement server shapes it for each user: the launch ad, the AI-on and AI-off pages, the
 * home popup, the promo popup, the human service's account and a new user's first chat.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAnswersTest {
    static {
        // Runs once at class load, only for its effect on the shared server.
        TestServer.SERVER.baseUrl();
    }

    /**
     * The running test's application, whose queue of started activities the helpers drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Uses the same device-like startup as the activity tests.
        ScreenAnswersTest.startApp();
    }

    @Test
    public void launchAdFromTheServerOpensOnTheNextStart() {
        logIn("13800138000", "abc12345");
        openMain();
        // The ad has to be saved under this preference key before a new splash screen can open it.
        await(() -> SliceApp.PREF.getObject("launch_action_object_key", LauchAction.ActivityBean.class) != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // All started intents are drained and searched, since the splash screen can start others
        // besides the ad screen.
        Intent next = startedActivities().stream().filter(i -> i.getComponent().getClassName().equals(ActionActivity.class.getName()))
                .findFirst().get();
        LauchAction.ActivityBean ad = (LauchAction.ActivityBean) next.getSerializableExtra("activityBean");
        assertEquals(TestServer.SERVER.baseUrl() + "/public/newyear.html", ad.getActivity_url());
        assertEquals(5, ad.getSkip_time());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aiServiceUserGetsTheAssistantPageAndTheHomePopup() {
        // 13800138002 is the seed account with the AI service on; 13800138001 in the next tests
        // has it off.
        logIn("13800138002", "abc12345");
        MainActivity main = openMain();
        pages(main);
        // The home page's bot entry is shown for this user and hidden for the one without the AI
        // service.
        assertEquals(View.VISIBLE, main.homePageFragment.getView().findViewById(R.id.bot_entry).getVisibility());
        assertEquals(AssistanceActivity.class.getName(), contactService(main).getComponent().getClassName());
    }

    @Test
    public void userWithoutAiServiceGetsTheHumanServicePage() {
        logIn("13800138001", "abc12345");
        MainActivity main = openMain();
        pages(main);
        assertEquals(View.GONE, main.homePageFragment.getView().findViewById(R.id.bot_entry).getVisibility());
        assertEquals(ServiceActivity.class.getName(), contactService(main).getComponent().getClassName());
    }

    @Test
    public void humanServiceRegistersTheUsersServiceAccount() {
        logIn("13800138001", "abc12345");
        ViewPager pages = pages(openMain());
        // Page 2 is the service page here; its view exists only after the pager has created it,
        // hence the wait.
        pages.setCurrentItem(2);
        ServiceFragment service = (ServiceFragment) page(pages, 2);
        await(() -> service.getView() != null);
        // The toast count is taken before and compared after, so the registration must show no
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // the service SDK answers a login of an account it doesn't know with -1005: the page registers the account
        service.handler.sendEmptyMessage(1112);
        // Success is read from the server's record of the user, not from the screen.
        await(() -> userDetail().contains("\"im_account\":\"13800138001\""));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void promoPopupOpensWhenTheHomePageIsEntered() {
        logIn("13800138000", "abc12345");
        openMain();
        List<Intent> started = new ArrayList<>();
        // Each poll drains newly started intents into started, which keeps them across polls; a
        // poll that drains nothing fails at once, because addAll then returns false.
        await(() -> started.addAll(startedActivities()) && started.stream().anyMatch(i ->
                i.getComponent().getClassName().equals(ActDialogActivity.class.getName())));
        Intent popup = started.stream().filter(i -> i.getComponent().getClassName().equals(ActDialogActivity.class.getName()))
                .findFirst().get();
        assertEquals(TestServer.SERVER.baseUrl() + "/files/media/act-homepage.png", popup.getStringExtra(ActDialogActivity.EXTRA_IMAGE));
        assertTrue(popup.getStringExtra(ActDialogActivity.EXTRA_URL).startsWith(TestServer.SERVER.baseUrl() + "/public/act-homepage.html"));
        // The popup screen must also build from that intent without error.
        Robolectric.buildActivity(ActDialogActivity.class, popup).setup();
    }

    @Test
    public void newUsersFirstChatIsAnsweredWithFollowUps() throws Exception {
        signUp("13900000401");
        ViewPager pages = pages(openMain());
        pages.setCurrentItem(2);
        AssistanceFragment assistant = (AssistanceFragment) page(pages, 2);
        await(() -> assistant.getView() != null);
        // The chat cache file lies in a folder named after the user's id under CHAT_CACHE_DIR.
        File chat = new File(AppConfig.CHAT_CACHE_DIR + File.separator + BizLogic.getCurrentUser().userid, "chat.json");
        ask(assistant, "怎么提交任务");
        // A conversation id appears once the page has opened a conversation with the server.
        await(() -> !assistant.chat.conversation_id.isEmpty());
        if ("unchat".equals(assistant.chat_status) && !assistant.follow_ups.contains("审核要多久？")) {
            // no conversation was open yet: the page opened one and dropped the question, which is asked again
            ask(assistant, "怎么提交任务");
        }
        // The answer is complete once the server's follow-up questions have arrived and the page
        // is back in the unchat state.
        await(() -> assistant.follow_ups.contains("审核要多久？") && "unchat".equals(assistant.chat_status));
        // The cached chat file must hold the answer text as well.
        String saved = new String(Files.readAllBytes(chat.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("审核结果会以消息通知您"));
    }

    /** A chat the server refuses (its conversation is one the server no longer knows) frees the send button again. */
    @Test
    public void refusedChatFreesTheSendButton() {
        signUp("13900000402");
        ViewPager pages = pages(openMain());
        pages.setCurrentItem(2);
        AssistanceFragment assistant = (AssistanceFragment) page(pages, 2);
        await(() -> assistant.getView() != null && !assistant.chat.conversation_id.isEmpty());
        // A conversation id the server does not know makes it refuse the next chat.
        assistant.chat.conversation_id = "conv-gone";
        ask(assistant, "怎么提交任务");
        View send = assistant.getView().findViewById(R.id.input_button);
        // Sending turns the button off at once; it must come back on after the refusal.
        assertFalse(send.isEnabled());
        await(() -> send.isEnabled() && "unchat".equals(assistant.chat_status));
    }

    /** The occupation questionnaire a page hands the main screen: 确定 waits for a pick, then sends the picked job. */
    @Test
    public void occupationQuestionnaireSendsThePickedJob() {
        logIn("13800138001", "abc12345");
        MainActivity main = openMain();
        WXBaseEventModule module = new WXBaseEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        Map<String, Object> params = new HashMap<>();
        // The questionnaire arrives as a JSON string with two occupations, ids 11 and 12.
        params.put("occupationQuestionnaire", "{\"id\":1,\"title\":\"选择您的职业\",\"occupations\":["
                + "{\"id\":11,\"name\":\"学生\",\"image_url\":\"\"},{\"id\":12,\"name\":\"上班族\",\"image_url\":\"\"}]}");
        module.openModule("occupationQuestionnaire", params);
        View confirm = main.findViewById(R.id.btn_select_comfirm);
        // Confirm starts disabled and is enabled only after an occupation is picked.
        assertFalse(confirm.isEnabled());
        RecyclerView jobs = main.findViewById(R.id.select_job_recyclerview);
        await(() -> jobs.getChildCount() == 2);
        // The second row is 上班族, the name the server record must contain afterwards.
        jobs.getChildAt(1).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        await(() -> userDetail().contains("\"name\":\"上班族\""));
    }

    // ------------------------------------------------------------------ steps

    /**
     * The main screen, laid out before its first server answer is handled, as on a device (the first layout pass
     * holds back the main thread's other messages until it is done).
     */
    private static MainActivity openMain() {
        // The lifecycle steps are called one by one so visible() comes before resume(); setup()
        // would resume first.
        return Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).visible().resume().get();
    }

    /** A page's "contact service" (the Weex module call it makes): the screen it opens. */
    private Intent contactService(MainActivity main) {
        WXBaseEventModule module = new WXBaseEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        // Drains earlier started activities, so the next one read is the screen contactService
        // opened.
        startedActivities();
        module.contactService(new HashMap<>());
        return shadowOf(app).getNextStartedActivity();
    }

    private static void ask(AssistanceFragment assistant, String question) {
        ((EditText) assistant.getView().findViewById(R.id.input_content)).setText(question);
        assistant.getView().findViewById(R.id.input_button).performClick();
    }

    /** The main screen's pages, once its first server answer has built them. */
    private static ViewPager pages(MainActivity main) {
        // The pager is found under the fragment_container id.
        ViewPager pages = main.findViewById(R.id.fragment_container);
        await(() -> pages.getAdapter() != null);
        return pages;
    }

    private static Fragment page(ViewPager pages, int index) {
        // getItem returns the page at that index, which the tests cast to the expected fragment
        // type.
        return ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(index);
    }

    private List<Intent> startedActivities() {
        List<Intent> started = new ArrayList<>();
        // Loops until getNextStartedActivity returns null, emptying the queue.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            started.add(next);
        }
        return started;
    }

    /** The user's record as the server keeps it (/user_detail, the app's own auth headers). */
    public static String userDetail() {
        try {
            HttpURLConnection get = (HttpURLConnection) new URL(TestServer.SERVER.baseUrl() + "/user_detail").openConnection();
            // The server finds the user by the SJ-Auth-Key header carrying the current user's
            // authkey.
            get.setRequestProperty("SJ-Auth-Key", BizLogic.getCurrentUser().authkey);
            try (InputStream in = get.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // Wrapped so callers inside await lambdas need no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /** Registers the cellphone as Register1Fragment does: SMS code, then the code the server sent. */
    private static void signUp(String cellphone) {
        // A one-element array lets the anonymous view set the flag from its callback.
        boolean[] sent = new boolean[1];
        // Only sendVCodeSuccess records anything; every other callback ignores its call.
        RegisterPresenter presenter = new RegisterPresenter(new IRegisterView() {
            public void showProgressDialog() {
            }

            public void dismissProgressDialog() {
            }

            public void toast(String msg) {
            }

            public void sendVCodeSuccess() {
                sent[0] = true;
            }

            public void sendVCodeFaild(String msg) {
            }

            public void registerFail() {
            }
        });
        presenter.getVCode(cellphone);
        await(() -> sent[0]);
        // Registers with the code the test server reports as sent to this phone.
        presenter.register(cellphone, TestServer.SERVER.sentCode(cellphone), "", "", "https");
        // Registration has to end in a logged-in user before the main screen is opened.
        await(BizLogic::isLogin);
    }
}
