/* Stand-in for the JPush SDK's NotificationMessage (not served by any registry): a push notification,
 * its extras being a JSON string. */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras=" + notificationExtras + "}";
    }
}
