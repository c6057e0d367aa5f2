/* Stand-in for the Hyphenate kefu easeui CommonUtils (not served by any registry): a short text
 * describing a message for a notification ticker. */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** The command action for command messages, otherwise the message type in brackets. */
    public static String getMessageDigest(Message message, Context context) {
        if (message == null) {
            return "";
        }
        if (message.body() instanceof EMCmdMessageBody) {
            String action = ((EMCmdMessageBody) message.body()).action();
            return action == null ? "" : action;
        }
        return "[" + message.getType() + "]";
    }
}
