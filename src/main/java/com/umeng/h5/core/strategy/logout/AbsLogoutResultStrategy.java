/*
 * Base for logout-result handlers, where afterLogout is an empty hook.
 */
package com.umeng.h5.core.strategy.logout;

import android.content.Context;

import com.umeng.h5.core.nets.responses.SimpleResponse;

public abstract class AbsLogoutResultStrategy {

    public void afterLogout(Context activity, SimpleResponse response){


    }


}
