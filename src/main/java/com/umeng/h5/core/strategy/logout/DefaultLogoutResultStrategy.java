/*
 * Logout-result handler that only forwards to the empty base afterLogout, so logging out triggers
 * no extra work.
 */
package com.umeng.h5.core.strategy.logout;

import android.content.Context;

import com.umeng.h5.core.nets.responses.SimpleResponse;

public class DefaultLogoutResultStrategy extends AbsLogoutResultStrategy
{

    @Override
    public void afterLogout(Context activity, SimpleResponse response) {
        super.afterLogout(activity, response);
    }
}
