package com.baidu.ai.http.base.exception;

import org.json.JSONException;

/**
 *
 *The exception will be throwned because services' responses dont match API definition,
 *business logic errors will not be informed as this exception.
 *It may be some errors about our service, users can do nothing except retry.
 *
 */

public class ApiResponseException extends Exception {

    private String requestUrl;

    private int errorCode;

    private String orignalResponse;

    private String errorMsg;

    /**
     * Recorded by every constructor except the one that takes an explicit errorCode.
     */
    public static final int JSON_PARSE_ERROR_CODE = -3;

    /**
     * @param requestUrl request url
     * @param orignalResponse response content
     */
    public ApiResponseException(String requestUrl, String orignalResponse) {
        // genMessage is static because it runs inside the super call; setInfo then fills the
        // getter fields.
        super(genMessage(requestUrl, JSON_PARSE_ERROR_CODE, "Json Parse Error", orignalResponse));
        this.setInfo(requestUrl, JSON_PARSE_ERROR_CODE, "Json Parse Error", orignalResponse);
    }

    /**
     * @param url request url
     * @param orignalResponse response content
     * @param cause JSONException
     */
    public ApiResponseException(String url, String orignalResponse, JSONException cause) {
        super(genMessage(url, JSON_PARSE_ERROR_CODE, "Json Parse Error", orignalResponse), cause);
        this.setInfo(url, JSON_PARSE_ERROR_CODE, "Json Parse Error", orignalResponse);
    }

    /**
     * Only the message uses msg; getErrorMsg still returns "Json Parse Error" and getErrorCode
     * returns -3.
     */
    public ApiResponseException(String requestUrl, String msg, String orignalResponse, Exception cause) {
        super(msg + " ;URL is " + requestUrl + " ;orignalResponse: " + orignalResponse, cause);
        this.setInfo(requestUrl, JSON_PARSE_ERROR_CODE, "Json Parse Error", orignalResponse);
    }

    /**
     * The message carries errorCode and logId but not the response text, which getOrignalResponse
     * still returns; logId itself is not stored.
     */
    public ApiResponseException(String requestUrl, int errorCode, String errorMsg, String logId, String orignalResponse) {
        super(genMessage(requestUrl, errorCode, errorMsg, logId, orignalResponse));
        this.setInfo(requestUrl, errorCode, errorMsg, orignalResponse);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOrignalResponse() {
        return orignalResponse;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * For example, ("u", 17, "bad", "L1", r) gives "bad:17; logId : L1 ;url : u".
     */
    private static String genMessage(String url, int errorCode, String errorMsg, String logId, String originalResponse) {
        return errorMsg + ":" + errorCode + "; logId : " + logId + " ;url : " + url;
    }

    private static String genMessage(String url, int errorCode, String errorMsg, String originalResponse) {
        return errorMsg + ":" + errorCode + " ; orignalResponse is " + originalResponse + " ;url: " + url;
    }

    private void setInfo(String requestUrl, int errorCode, String errorMsg, String orignalResponse) {
        this.requestUrl = requestUrl;
        this.errorCode = errorCode;
        this.orignalResponse = orignalResponse;
        this.errorMsg = errorMsg;
    }
}
