/*
 * Carries a task's ids, position, type and steps in Serializable form, so the whole object can be
 * written by Java serialization along with its MiniTaskStep list. Only taskid can be changed after
 * filling; every other field is read-only here.
 */
package com.daltevia.ailinggong.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * Compact task handed to the upload cache screens.
 */
public class MiniTask implements Serializable {
    private String taskid;
    private String orderid;
    private String customerid;
    private String projectid;
    /**
     * Latitude and longitude are kept as Strings, so no number parsing or range check happens
     * here.
     */
    private String latitude;
    private String longitude;
    private String type;
    private String rfversion;
    /**
     * Read through isIfFirstCommit; it is false when never filled.
     */
    private boolean ifFirstCommit;
    /**
     * Returned as stored, so callers share this list and can change it; it is null until filled.
     */
    private List<MiniTaskStep> taskSteps;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public String getProjectid() {
        return projectid;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    public String getRfversion() {
        return rfversion;
    }

    public boolean isIfFirstCommit() {
        return ifFirstCommit;
    }

    public List<MiniTaskStep> getTaskSteps() {
        return taskSteps;
    }
}
