/*
 * Converts org.json arrays into Java lists of IJsonParse objects or into int arrays.
 */
package com.baidu.ai.http.util;

import com.baidu.ai.http.base.exception.ApiResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtil {

  private static Logger logger = Logger.getLogger("sdk.JsonUtil");

  /**
   * Builds a fresh instance per element through clazz's no-argument constructor and lets it parse
   * that element; an empty array yields an empty list, and any non-object element ends the parse
   * with JSONException.
   */
  public static <T extends IJsonParse> List<T> parseJsonArray(
      JSONArray jsonArray,
      Class<T> clazz) throws JSONException, ApiResponseException {
    List<T> result = new ArrayList<T>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); ++i) {
      T object;
      try {
        object = clazz.newInstance();
      } catch (Exception e) {
        // Instantiation failures are logged and rethrown unchecked, so callers' declared
        // exceptions don't cover them.
        logger.log(Level.SEVERE, "clazz.newInstance() error", e);
        throw new RuntimeException(e);
      }
      object.fromJsonObject(jsonArray.getJSONObject(i));
      result.add(object);
    }
    return result;
  }

  public static int[] parseJsonIntArray(JSONArray jsonArray) throws JSONException {
    int[] result = new int[jsonArray.length()];
    for (int i = 0; i < result.length; i++) {
      result[i] = jsonArray.getInt(i);
    }
    return result;
  }

}
