package com.daltevia.ailinggong.net.model;

/**
 * Order part of the assistant's task info.
 */
public class Orderinfo {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
