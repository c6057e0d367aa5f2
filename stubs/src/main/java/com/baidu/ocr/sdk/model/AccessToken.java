/* Stand-in for the Baidu OCR SDK's AccessToken (not served by any registry): the type of the OCR service token;
 * the service can't be reached here, so the stand-in never makes one. */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
