package com.daltevia.ailinggong.net.model;

/**
 * Page parameters read for the order id.
 */
public class SignErrorParams {
    private String orderid;

    public String getOrderid() {
        return orderid;
    }
}
