package com.daltevia.ailinggong.net.response;

/**
 * Registration result carrying the new user's id, auth key and cellphone.
 */
public class RegisterRes {
    public String userid;
    public String authkey;
    public String cellphone;
}
