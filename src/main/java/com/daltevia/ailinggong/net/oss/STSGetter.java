/*
 * Supplies temporary OSS credentials by requesting a signed ticket from the app's backend for the
 * current user. It caches the ticket in preferences and converts it into a federation token. It
 * returns null when the call fails or yields no ticket.
 */
package com.daltevia.ailinggong.net.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.OSSTicket;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.util.DateUtil;

public class STSGetter extends OSSFederationCredentialProvider {

    @Override
    public OSSFederationToken getFederationToken() {
        String timestamp = DateUtil.getCurrentTime();
        String userid = BizLogic.getCurrentUser().userid;
        String ossid = "1";
        // The signature covers the same userid, ossid and timestamp values sent with the request,
        // so these must stay identical between signing and the API call.
        String signature = new SignUtil.SignBuilder().put("userid", userid).put("ossid", ossid).put("timestamp", timestamp).build();
        try {
            Response<OSSTicket> ticket = RestClient.getInstance().provideApi().getOSSTicket(userid, ossid, timestamp, signature);
            // A missing response or missing detail falls through to a null token.
            if (ticket != null && ticket.detail != null) {
                Log.d("ossoss", ticket.detail.getExpiration());
                // The ticket is saved under "oss_token_key" before the token is built, so the
                // stored copy matches the one returned.
                SliceApp.PREF.putObject("oss_token_key", ticket.detail);
                return new OSSFederationToken(ticket.detail.getAccessKeyId(), ticket.detail.getAccessKeySecret(), ticket.detail.getSecurityToken(), ticket.detail.getExpiration());
            }
            return null;
        } catch (Exception e) {
            // Any exception from the request or the response handling is logged and turned into a
            // null token instead of propagating.
            Log.e("ossoss", "Failed to fetch OSS ticket", e);
            return null;
        }
    }
}
