/* Stand-in for the Hyphenate kefu SDK's ContentFactory (not served by any registry): creates the
 * visitor and queue info objects. */
package com.hyphenate.helpdesk.model;

public final class ContentFactory {

    private ContentFactory() {
    }

    /** A new, empty VisitorInfo; when a base is given, its details are copied. */
    public static VisitorInfo createVisitorInfo(VisitorInfo base) {
        VisitorInfo info = new VisitorInfo();
        if (base != null) {
            info.nickName(base.nickName).name(base.name).qq(base.qq).phone(base.phone)
                    .companyName(base.companyName).description(base.description).email(base.email);
        }
        return info;
    }

    public static QueueIdentityInfo createQueueIdentityInfo(String queueName) {
        return new QueueIdentityInfo(queueName);
    }
}
