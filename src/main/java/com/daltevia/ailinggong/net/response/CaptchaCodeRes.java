/*
 * Captcha reply fields: a token string and an image data string.
 */
package com.daltevia.ailinggong.net.response;

public class CaptchaCodeRes {
    public String SJ_CaptchaCode_Token;
    public String imgdata;
}
