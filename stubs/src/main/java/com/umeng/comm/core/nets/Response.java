/* Stand-in for the Umeng community SDK core's Response (not served by any registry): holds the
 * reply's JSON object and error code and lets the subclass parse the rest. The wire format of the
 * community service is not known here: the whole reply object is handed to parseJsonObject. */
package com.umeng.comm.core.nets;

import org.json.JSONObject;

public abstract class Response {

    /** 0 on success; the server's "err_code", or a negative code when no reply could be had. */
    public int errCode;
    protected JSONObject mJsonObject;

    public Response(JSONObject jsonObject) {
        mJsonObject = jsonObject;
        if (jsonObject != null) {
            errCode = jsonObject.optInt("err_code", 0);
            parseJsonObject();
        }
    }

    /** Reads the subclass's fields from mJsonObject; called only when there is a reply. */
    protected abstract void parseJsonObject();
}
