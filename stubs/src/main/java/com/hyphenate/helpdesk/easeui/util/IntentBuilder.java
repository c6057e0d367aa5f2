/* Stand-in for the Hyphenate kefu easeui IntentBuilder (not served by any registry): builds an
 * Intent for the given chat activity, with the service number, title, nickname flag and visitor info
 * as extras (the "extra_..." keys the app itself uses). */
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.helpdesk.model.VisitorInfo;

public class IntentBuilder {

    private final Context context;
    private Class<?> targetClass;
    private String serviceIMNumber;
    private String titleName;
    private boolean showUserNick;
    private VisitorInfo visitorInfo;

    public IntentBuilder(Context context) {
        this.context = context;
    }

    public IntentBuilder setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public IntentBuilder setServiceIMNumber(String serviceIMNumber) {
        this.serviceIMNumber = serviceIMNumber;
        return this;
    }

    public IntentBuilder setTitleName(String titleName) {
        this.titleName = titleName;
        return this;
    }

    public IntentBuilder setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
        return this;
    }

    public IntentBuilder setVisitorInfo(VisitorInfo visitorInfo) {
        this.visitorInfo = visitorInfo;
        return this;
    }

    public Intent build() {
        if (targetClass == null) {
            throw new IllegalStateException("IntentBuilder: no target activity set");
        }
        Intent intent = new Intent(context, targetClass);
        if (serviceIMNumber != null) {
            intent.putExtra("extra_service_im_number", serviceIMNumber);
        }
        if (titleName != null) {
            intent.putExtra("extra_title_name", titleName);
        }
        intent.putExtra("extra_show_user_nick", showUserNick);
        if (visitorInfo != null) {
            intent.putExtra("extra_visitor_info", visitorInfo);
        }
        return intent;
    }
}
