/*
 * Lets a class fill its own fields from a JSONObject, as JsonUtil.parseJsonArray does.
 */
package com.baidu.ai.http.util;

import com.baidu.ai.http.base.exception.ApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json接口使用
 */
public interface IJsonParse {

  void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException;
}
