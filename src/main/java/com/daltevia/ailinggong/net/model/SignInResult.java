/*
 * Public sign-in result fields, with the coordinates held as strings.
 */
package com.daltevia.ailinggong.net.model;

public class SignInResult {
    public String result;
    public String longitude;
    public String latitude;
}
