/*
 * Caches one OAuth client-credentials access token per appKey and refreshes it lazily. getInstance
 * returns a shared holder from a static map; getToken checks expiry and, under the holder's lock,
 * calls refreshToken, which posts the keys to domainUrl plus URL_PATH and stores the token and its
 * absolute expiry. token and expiresAt are volatile so readers outside the lock see a refresh.
 */
package com.baidu.ai.http.token;

import com.baidu.ai.http.base.JsonApiClient;
import com.baidu.ai.http.base.SdkRequest;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;
import com.baidu.ai.http.base.facade.ISdkConnection;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenHolder {

  /**
   * token is refreshed once it is within this period of its expiry
   */
  private static final long EXPIRES_PERIOD = 86400000;

  private String appKey;

  private String secretKey;

  private ISdkConnection defaultConnection;

  private volatile String token;

  private volatile long expiresAt = 0;

  public final static String URL_PATH = "/oauth/2.0/token";

  private String domainUrl = "https://aip.baidubce.com";

  private static Logger logger = Logger.getLogger("sdk.TokenHolder");


  private static ConcurrentHashMap<String, TokenHolder> holders = new ConcurrentHashMap<String, TokenHolder>();


  private TokenHolder(String appKey, String secretKey, ISdkConnection connection) {
    this.appKey = appKey;
    this.secretKey = secretKey;
    this.defaultConnection = connection;
  }

  /**
   * 请求添加appkey and secretKey()获取tokenHolder实例
   */
  public static TokenHolder getInstance(String appKey, String secretKey, ISdkConnection defaultConnection) {
    // The map is keyed by appKey alone, so a later call with the same appKey gets the existing
    // holder and its original secretKey and connection.
    TokenHolder holder = holders.get(appKey);
    if (holder == null) {
      holder = new TokenHolder(appKey, secretKey, defaultConnection);
      // putIfAbsent settles a race: if another thread stored a holder first, that one is returned
      // and this new one is dropped.
      TokenHolder otherHolder = holders.putIfAbsent(appKey, holder);
      if (otherHolder != null) {
        holder = otherHolder;
      }
    }
    return holder;
  }

  public static TokenHolder getInstance(String appKey, String secretKey) throws ApiRequestException {
    // Only this overload rejects null or empty keys with ApiRequestException; it then passes a
    // null connection.
    if (appKey == null || appKey.isEmpty()) {
      throw new ApiRequestException("appkey is empty", appKey, "" + appKey);
    }
    if (secretKey == null || secretKey.isEmpty()) {
      throw new ApiRequestException("secretKey is empty", secretKey, "" + secretKey);
    }
    return getInstance(appKey, secretKey, null);
  }

  public String getToken() throws IOException, ApiResponseException {

    if (token == null || System.currentTimeMillis() > expiresAt - EXPIRES_PERIOD) {
      synchronized (this) {
        // Re-checking under the lock lets only the first waiting thread refresh; the others find a
        // fresh token and return it.
        if (token == null || System.currentTimeMillis() > expiresAt - EXPIRES_PERIOD) {
          this.refreshToken();
        }
      }
    }
    return token;
  }

  public String getDomainUrl() {
    return domainUrl;
  }

  public void setDomainUrl(String domainUrl) {
    this.domainUrl = domainUrl;
  }

  public static void clear() {
    holders.clear();
  }

  private void refreshToken() throws IOException, ApiResponseException {

    logger.fine("try to refresh token");
    JsonApiClient jsonApiClient =
        new JsonApiClient(defaultConnection);
    String body = "grant_type=client_credentials&client_id=" + this.appKey;
    body += "&client_secret=" + this.secretKey;
    SdkRequest<String> request = new SdkRequest<String>(this.domainUrl + URL_PATH, body);
    JSONObject responseObject;
    try {
      responseObject = jsonApiClient.postString(request);
    } catch (HttpStatusException e) {
      // A 401 becomes an ApiResponseException carrying the UTF-8 error body; any other status is
      // rethrown unchanged.
      if (e.getHttpStatusCode() == 401) {
        throw new ApiResponseException(request.getUrl(), "appKey 或 appSecret 错误; http code is 401 ", e.getUtf8Body(), e);
      }
      throw e;
    }
    try {
      // fails with a JSONException if the response has no scope
      responseObject.getString("scope");
      this.token = responseObject.getString("access_token");
      // expires_in is in seconds, so it is scaled to milliseconds and added to the current time to
      // get an absolute deadline.
      this.expiresAt = responseObject.getLong("expires_in") * 1000 + System.currentTimeMillis();
      logger.fine("token refreshed; expires at:" + this.expiresAt);
    } catch (JSONException e) {
      logger.log(Level.WARNING, e.getMessage(), e);
      throw new ApiResponseException(domainUrl + URL_PATH, responseObject.toString(), e);
    }
  }

}
