/*
 * Read-only record with no setters or constructor. The amount and both times are kept as raw
 * strings, so any number or date handling falls to callers.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One withdrawal record: amount, type, status text, description and times.
 */
public class WithdrawHistory {
    private String credit;
    private String type;
    private String strstatus;
    private String desc;
    private String createtime;
    private String updatetime;

    public String getCredit() {
        return credit;
    }

    public String getType() {
        return type;
    }

    public String getStrstatus() {
        return strstatus;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUpdatetime() {
        return updatetime;
    }
}
