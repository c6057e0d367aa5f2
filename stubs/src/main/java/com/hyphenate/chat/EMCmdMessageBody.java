/* Stand-in for the Hyphenate kefu SDK's EMCmdMessageBody (not served by any registry): the body of a
 * command message, which is just its action name. */
package com.hyphenate.chat;

public class EMCmdMessageBody extends MessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
