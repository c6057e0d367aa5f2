/*
 * Picks the "id" out of a reply JSON. id stays null when there is no JSON and becomes "" when the
 * key is missing.
 */
package com.umeng.h5.core.nets.responses;

import com.umeng.comm.core.nets.Response;

import org.json.JSONObject;

/**
 * 返回ID的返回类
 */
public class SimpleResponse extends Response {

    public String id;

    public SimpleResponse(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected void parseJsonObject() {
        if (null != mJsonObject) {
            this.id = mJsonObject.optString("id");
        }

    }

}
