/*
 * Plain holder for bank name, card number, city and province strings.
 */
package com.daltevia.ailinggong.net.model;

public class BankInfo {
    public String bank;

    public String bankcard;

    public String city;

    public String province;

}
