package com.daltevia.ailinggong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.chaychan.library.BottomBarItem;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.model.CheckFreshInfo;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.ScreensOpenTest;
import com.daltevia.ailinggong.ui.fragment.MeFragment;
import com.daltevia.ailinggong.ui.fragment.MyTaskFragment;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXHomeEventModule;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen's tab bar holds one tab per page MainActivity builds from the fresh-info answer, and each
 * tab leads to the page its label names: with the AI service on, off, and for a type-90 user. The pages' links to
 * the Me and my-tasks pages lead there too.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabBarTest {
    static {
        TestServer.SERVER.baseUrl();
    }

    @Test
    public void barMatchesThePagesOfEachUser() {
        assertEquals(Arrays.asList("首页=HomePageFragment", "我的任务=MyTaskFragment", "AI助手=AssistanceFragment",
                "我的=MeFragment", "客服=ServiceFragment"), tabs(null, true));
        assertEquals(Arrays.asList("首页=HomePageFragment", "我的任务=MyTaskFragment", "客服=ServiceFragment",
                "我的=MeFragment"), tabs(null, false));
        assertEquals(Arrays.asList("我的任务=MyTaskFragment", "核销列表=VerifyFragment", "我的=MeFragment"),
                tabs("90", true));
    }

    /** The home page's user-centre link (lookUserCanter) shows the Me page. */
    @Test
    public void userCentreLinkShowsMe() {
        MainActivity main = openMain(null, true);
        WXBaseEventModule module = new WXBaseEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        module.openModule("lookUserCanter", new HashMap<>());
        assertEquals(MeFragment.class, currentPage(main).getClass());
    }

    /** A page's goMyTask opens the main screen on the my-tasks page. */
    @Test
    public void goMyTaskOpensTheMyTasksPage() {
        MainActivity home = openMain(null, true);
        WXHomeEventModule module = new WXHomeEventModule();
        module.mWXSDKInstance = new WXSDKInstance(home);
        module.goMyTask("1");
        MainActivity main = answered(shadowOf(home).getNextStartedActivity(), true);
        assertEquals(MyTaskFragment.class, currentPage(main).getClass());
    }

    /** Opens the main screen for a user of the given type, answers its fresh-info request, taps each shown tab. */
    private static List<String> tabs(String type, boolean aiService) {
        MainActivity main = openMain(type, aiService);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) main.viewPager.getAdapter();
        assertEquals(pages.getCount(), main.bottomNavigationBar.getChildCount());
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            BottomBarItem tab = (BottomBarItem) main.bottomNavigationBar.getChildAt(i);
            if (tab.getVisibility() == View.VISIBLE) {
                tab.performClick();
                tabs.add(tab.getTextView().getText() + "=" + currentPage(main).getClass().getSimpleName());
            }
        }
        return tabs;
    }

    /** The main screen as the splash screen opens it for a user of the given type, its fresh-info request answered. */
    private static MainActivity openMain(String type, boolean aiService) {
        ScreensOpenTest.logIn();
        User user = BizLogic.getCurrentUser();
        user.type = type;
        BizLogic.updateUser(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return answered(shadowOf(splash).getNextStartedActivity(), aiService);
    }

    /** The main screen started with the intent, its fresh-info request answered. */
    private static MainActivity answered(Intent intent, boolean aiService) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        main.setInfo(new Gson().fromJson("{\"customer_service\":{\"can_access_ai_service\":" + aiService + "}}",
                CheckFreshInfo.class));
        return main;
    }

    private static Fragment currentPage(MainActivity main) {
        return ((FragmentStatePagerAdapter) main.viewPager.getAdapter()).getItem(main.viewPager.getCurrentItem());
    }
}
