/*
 * Base for parsed API responses. It keeps the request that produced it and the raw JSON handed in
 * by AbstractApi.post. getOriginalJson stays null unless this base fromJsonObject runs, so
 * overriding subclasses rely on calling super.
 */
package com.baidu.ai.api;

import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.util.IJsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义：接口响应的抽象类
 */
public abstract class AbstractApiResponse implements IJsonParse {

    /**
     * 该次请求的原始内容Json
     */
    private JSONObject originalJson;

    protected AbstractApiRequest request;

    public AbstractApiResponse(AbstractApiRequest request) {
        super();
        this.request = request;
    }

    public AbstractApiRequest getRequest() {
        return request;
    }

    /**
     * @return 返回response的原始json对象
     */
    public JSONObject getOriginalJson() {
        return originalJson;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException,
            ApiResponseException {
        // The reference is stored as given, so later changes to that object show through
        // getOriginalJson.
        this.originalJson = jsonObject;
    }

}
