/*
 * Wraps one BankInfo with an integer code and a message string.
 */
package com.daltevia.ailinggong.net.model;

public class BankInfoRes {
    public int code;
    public BankInfo data;
    public String msg;
}
