/*
 * Reads "access_token" and "expire" from the auto-login reply, exposing them as result and
 * expireTime. A non-empty token is persisted through CommonUtils.saveAccessCookie.
 */
package com.umeng.h5.core.nets.responses;

import com.umeng.comm.core.nets.responses.AbsResponse;
import com.umeng.comm.core.utils.Log;
import com.umeng.h5.core.utils.CommonUtils;

import org.json.JSONObject;

public class AutoCookieResponse extends AbsResponse<String> {

    public long expireTime;

    public AutoCookieResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void parseJsonObject() {
        String access_cookie = mJsonObject.optString("access_token", "");
        // A missing "expire" yields -1, which saveAccessCookie turns into a time one second in the
        // past.
        long expireTime = mJsonObject.optLong("expire", -1);
        this.result = access_cookie;
        this.expireTime = expireTime;
        // An empty or missing token is logged and nothing is stored.
        if (!access_cookie.equals("")) {
            CommonUtils.saveAccessCookie(access_cookie, expireTime);
        }else{
            Log.e("LoginResponse", "access_cookie is empty");
        }

    }
}
