package com.daltevia.ailinggong.net.model;

import java.io.Serializable;

/**
 * A market (store) with its id, name and address.
 */
public class Market implements Serializable {
    private String id;
    private String marketname;
    private String address;

    public String getId() {
        return id;
    }

    public String getMarketname() {
        return marketname;
    }

    public String getAddress() {
        return address;
    }
}
