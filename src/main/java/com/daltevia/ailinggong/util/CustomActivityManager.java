/*
 * Serves as the app's activity lifecycle callbacks. It logs every transition under the
 * ACTIVITY_LIFE tag, tracks the resumed activity and inspects the clipboard for a share code.
 * currentTopActivity is set in onActivityResumed and cleared in onActivityPaused, so
 * getCurrentTopActivity returns null between a pause and the next resume. On resume, and only once
 * a stored preference flag is true, checkClipboard waits for window focus and reads the first clip
 * item. If AdvancedShareCodeGenerator accepts that text, the code passes it to the listener and
 * empties the clipboard.
 */
package com.daltevia.ailinggong.util;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;

import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.util.Base62.AdvancedShareCodeGenerator;

public class CustomActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Null before the first resume and again after every pause.
     */
    private Activity currentTopActivity = null;

    private final ClipboardCheckListener listener;

    public CustomActivityManager(ClipboardCheckListener listener) {
        this.listener = listener;
    }

    public Activity getCurrentTopActivity() {
        return currentTopActivity;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // The null guard logs a placeholder in place of the activity. The catch stops a logging
        // failure from reaching the platform's lifecycle dispatch; the other logging callbacks
        // follow the same pattern.
        try {
            if (null == activity){
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onStart");
                return;
            }
            SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" + "onStart");
        } catch (Exception e) {
            // 忽略
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        try {
            if (null == activity) {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onStop");
                return;
            }
            SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" + "onStop");
        } catch (Exception e) {
            // 忽略
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Assigned before the null check, so a null activity also clears the tracked top activity.
        this.currentTopActivity = activity;
        if (null == activity){
            try {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onResumed");
                return;
            } catch (Exception e) {
                // 忽略
            }
        }
        SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" + "onResumed");
        // The clipboard is inspected only when the preference stored under this key is true; a
        // missing key reads as false.
        if (SliceApp.PREF.getBoolean("IF_SHOWED_PRIVATE_POLICY", false)){
            checkClipboard(activity);
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on every pause, whichever activity pauses, so a quick switch between activities
        // briefly leaves it null.
        this.currentTopActivity = null;
        if (null == activity){
            try {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onPaused");
                return;
            } catch (Exception e) {
                // 忽略
            }
        }
        SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" + "onPaused");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            if (null == activity) {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onCreate");
                return;
            }
            SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" +
                    "onCreate, saved=" + (savedInstanceState != null));
        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (null == activity) {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onActivitySaveInstanceState");
                return;
            }
            SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" + "onActivitySaveInstanceState");
        } catch (Exception e) {
            // 忽略
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            if (null == activity) {
                SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), "unKnow" + "------" + "onDestroy");
                return;
            }
            // isFinishing and isChangingConfigurations in the log tell a real finish apart from a
            // destroy for recreation after a configuration change.
            SjLogUtil.i(LogTagEnum.ACTIVITY_LIFE.getTag(), activity + "------" +
                    "onDestroy, isFinishing=" + activity.isFinishing() +
                    ", isChangingConfigurations=" + activity.isChangingConfigurations());
        } catch (Exception e) {
            // 忽略
        }
    }

    /**
     * Invoked from onActivityResumed. It exits without action for a finishing or destroyed
     * activity, an empty clipboard, or a first item that has no text.
     */
    private void checkClipboard(Activity activity) {
        if (activity == null) return;

        if (activity.isFinishing() || activity.isDestroyed()) return;

        // Recent Android versions let an app read the clipboard only while its window has focus.
        // The method therefore re-posts itself on the decor view every 200 ms until focus arrives
        // or the activity starts finishing or is destroyed.
        if (!activity.hasWindowFocus()) {
            activity.getWindow().getDecorView().postDelayed(() -> checkClipboard(activity), 200);
            return;
        }
        Logger.d("ClipboardListenerUtil checkClipboard() - start");

        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null || !clip.hasPrimaryClip()) return;

        ClipData clipData = clip.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) return;

        // Only the first item is examined, and any other items are ignored.
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence text = item.getText();
        if (text == null) return;

        String shareString = text.toString();

        // 检查是否为有效密码格式
        if (AdvancedShareCodeGenerator.isValidPassword(shareString)) {
            // 发现有效密码格式，触发回调并清除剪贴板内容
            if (listener != null) {
                listener.onValidPasswordDetected(activity, shareString);
                // Cleared only after a listener has received the text, so the same code is not
                // reported again on the next resume. With no listener set, the clipboard stays
                // unchanged.
                clip.setText(""); // 清空剪切板
            }
        }
    }

    /**
     * Receives the resumed activity and the raw clipboard text that passed the share-code format
     * check.
     */
    public interface ClipboardCheckListener {
        void onValidPasswordDetected(Activity activity, String password);
    }



}
