/* Stand-in for the Hyphenate kefu easeui UIProvider (not served by any registry): keeps the app's
 * profile provider, a Notifier and the stack of open activities; there is no chat UI in this build. */
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.Message;

import java.util.ArrayList;
import java.util.List;

public final class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private final List<Activity> activities = new ArrayList<>();
    private Context appContext;
    private Notifier notifier;
    private UserProfileProvider userProfileProvider;

    private UIProvider() {
    }

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (notifier == null) {
            notifier = new Notifier();
        }
    }

    public void setUserProfileProvider(UserProfileProvider provider) {
        userProfileProvider = provider;
    }

    public synchronized Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier();
        }
        return notifier;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Fills in the nickname and avatar shown next to a chat message. */
    public interface UserProfileProvider {
        void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView);
    }
}
