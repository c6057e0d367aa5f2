package com.daltevia.ailinggong.net.model.sjf;

/**
 * Market of an appeal task.
 */
public class MarketInfo {
    private String address;

    public String getAddress() {
        return address;
    }
}
