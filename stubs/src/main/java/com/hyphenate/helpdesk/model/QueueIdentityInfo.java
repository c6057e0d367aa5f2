/* Stand-in for the Hyphenate kefu SDK's QueueIdentityInfo (not served by any registry): names the
 * service queue a visitor comes from. */
package com.hyphenate.helpdesk.model;

public class QueueIdentityInfo {

    private final String queueName;

    QueueIdentityInfo(String queueName) {
        this.queueName = queueName;
    }
}
