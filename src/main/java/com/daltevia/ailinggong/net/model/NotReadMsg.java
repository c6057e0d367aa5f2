/*
 * Holds a single unread count, an int that reads 0 until it is set.
 */
package com.daltevia.ailinggong.net.model;

public class NotReadMsg {
    /**
     * unreadcount : 0
     */
    private int unreadcount;


    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }
}
