/* Stand-in for the Hyphenate kefu easeui Notifier (not served by any registry): keeps the app's
 * notification-info provider; with no chat server no message notifications are raised. */
package com.hyphenate.helpdesk.easeui;

import android.content.Intent;

import com.hyphenate.chat.Message;

public class Notifier {

    private NotificationInfoProvider infoProvider;

    public void setNotificationInfoProvider(NotificationInfoProvider provider) {
        infoProvider = provider;
    }

    /** Supplies the texts, icon and launch intent of a message notification. */
    public interface NotificationInfoProvider {
        String getDisplayedText(Message message);

        String getLatestText(Message message, int fromUsersNum, int messageNum);

        String getTitle(Message message);

        int getSmallIcon(Message message);

        Intent getLaunchIntent(Message message);
    }
}
