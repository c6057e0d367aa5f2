/* Stand-in for the Umeng community SDK core's AccessTokenResponse (not served by any registry): the
 * reply to the user-token request, its result being the "access_token" string. */
package com.umeng.comm.core.nets.responses;

import org.json.JSONObject;

public class AccessTokenResponse extends AbsResponse<String> {

    public AccessTokenResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected void parseJsonObject() {
        result = mJsonObject.optString("access_token", "");
    }
}
