/*
 * Runs the app's launch under Robolectric and checks where the splash screen leads. With fresh
 * preferences, SplashActivity shows a dialog whose visible texts are printed and checked, and the
 * dialog is drawn to target/start.png. With the policy flag set, the splash starts LoginActivity.
 * With a stored user and auth key as well, it starts MainActivity, whose bottom bar is checked.
 * Each test writes its state into SliceApp.PREF before building the splash, because the splash
 * decides its next screen from that state during setup.
 */
package com.daltevia.ailinggong.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaychan.library.BottomBarLayout;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.TestServer;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start as Android does it: SliceApp, then the launcher SplashActivity, against the replacement server.
 * README's start command runs {@link #freshInstallShowsThePrivacyDialog}, which prints the first screen's texts
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    static {
        // The static block runs once, when the class loads, so the test server is touched before
        // any test.
        TestServer.SERVER.baseUrl();
    }

    /** The device the app starts on has its external storage mounted. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void freshInstallShowsThePrivacyDialog() throws Exception {
        // setup runs the activity through create, start and resume, which is where the splash
        // shows its dialog or starts its next screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("First screen: " + String.join(" | ", texts));
        assertTrue(String.join("", texts).contains("隐私"));
        // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
        // createBitmap throw. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void acceptedPolicyOpensTheLoginScreen() {
        // With this flag set, the splash goes straight on to the login screen.
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_container));
    }

    @Test
    public void storedUserOpensTheMainScreenWithItsTabs() {
        SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
        User user = new User();
        user.userid = "10000";
        user.cellphone = "13800138000";
        user.authkey = "stored-key";
        user.unregister_status = "0";
        // Both the user object and auth_key are stored; with them the splash picks MainActivity
        // instead of LoginActivity.
        SliceApp.PREF.putObject("user", user);
        SliceApp.PREF.putString("auth_key", user.authkey);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomBarLayout tabs = main.findViewById(R.id.navigation);
        // Checks for at least four tab children, with the first tab selected.
        assertTrue(tabs.getChildCount() >= 4);
        assertEquals(0, tabs.getCurrentItem());
    }

    /**
     * Walks the tree depth first and collects texts in view order. It skips invisible or gone
     * views together with their whole subtree, and skips empty texts.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
