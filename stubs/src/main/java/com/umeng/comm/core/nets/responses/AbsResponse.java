/* Stand-in for the Umeng community SDK core's AbsResponse (not served by any registry): a Response
 * carrying one parsed result. */
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

public abstract class AbsResponse<T> extends Response {

    /** Set by parseJsonObject (no initializer, so the value set during construction stays). */
    public T result;

    public AbsResponse(JSONObject jsonObject) {
        super(jsonObject);
    }
}
