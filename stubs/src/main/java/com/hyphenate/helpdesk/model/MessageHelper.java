/* Stand-in for the Hyphenate kefu SDK's MessageHelper (not served by any registry): reads the agent
 * details carried in a message's "weichat" attribute. */
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONObject;

public final class MessageHelper {

    private MessageHelper() {
    }

    /** The "agent" object inside the message's "weichat" attribute, or null when there is none. */
    public static JSONObject getAgentInfo(Message message) {
        if (message == null) {
            return null;
        }
        JSONObject weichat = message.getJSONObjectAttribute("weichat");
        return weichat == null ? null : weichat.optJSONObject("agent");
    }
}
