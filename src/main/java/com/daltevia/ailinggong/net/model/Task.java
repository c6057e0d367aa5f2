/*
 * Server task model whose fields are read through getters, with only status, marketid and
 * marketinfo settable afterwards. Its one piece of logic is getTaskSteps: when no MiniTask steps
 * are set, it still yields steps by parsing templatejson into a TaskTemplate with Gson. That lets
 * upload pages that read steps from a MiniTask work with either kind of object.
 */
package com.daltevia.ailinggong.net.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task as returned by the server. It carries everything a MiniTask does, so the upload pages take
 * either.
 */
public class Task extends MiniTask implements Serializable {
    private String title;
    private String status;
    private String salary;
    private String points;
    private String content;
    private String photo;
    private Date starttime;
    private Date endtime;
    private Date vietime;
    private Date uservietime;
    private String processingtime;
    private String distance;
    private String nearby;
    private String gpsCheck;
    private String validcheckindistance;
    private String provinceid;
    private String taskmarketareaid;
    private String superuserprior;
    private String priority;
    private String clientversion;
    private String errormessage;
    /**
     * Source JSON for getTaskSteps; a null, empty or whitespace-only value means no steps are
     * derived from it.
     */
    private String templatejson;
    private String templateresultjson;
    private String seriestasktemplatejson;
    private String realTaskid;
    private String marketid;
    private Market marketinfo;

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSalary() {
        return salary;
    }

    public String getPoints() {
        return points;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public Date getStarttime() {
        return starttime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public Date getVietime() {
        return vietime;
    }

    public Date getUservietime() {
        return uservietime;
    }

    public String getProcessingtime() {
        return processingtime;
    }

    public String getDistance() {
        return distance;
    }

    public String getNearby() {
        return nearby;
    }

    public String getGpsCheck() {
        return gpsCheck;
    }

    public String getValidcheckindistance() {
        return validcheckindistance;
    }

    public String getProvinceid() {
        return provinceid;
    }

    public String getTaskmarketareaid() {
        return taskmarketareaid;
    }

    public String getSuperuserprior() {
        return superuserprior;
    }

    public String getPriority() {
        return priority;
    }

    public String getClientversion() {
        return clientversion;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public String getTemplatejson() {
        return templatejson;
    }

    /**
     * A task from the server hands the upload page the steps of its template.
     */
    @Override
    public List<MiniTaskStep> getTaskSteps() {
        // Steps already set on the MiniTask win; the template is used only when they are null and
        // the JSON has non-blank text, so a value of "  " falls through to the null return below.
        if (super.getTaskSteps() == null && templatejson != null && !templatejson.trim().isEmpty()) {
            // Parses on every call with a fresh Gson, so edits to the returned list are not kept.
            // Copying into an ArrayList widens List<TaskStep> to List<MiniTaskStep>, which works
            // because TaskStep extends MiniTaskStep. Malformed JSON makes Gson throw
            // JsonSyntaxException out of this getter.
            return new ArrayList<>(new Gson().fromJson(templatejson, TaskTemplate.class).getSteps());
        }
        // Either the stored steps, or null when neither source has any.
        return super.getTaskSteps();
    }

    public String getTemplateresultjson() {
        return templateresultjson;
    }

    public String getSeriestasktemplatejson() {
        return seriestasktemplatejson;
    }

    public String getRealTaskid() {
        return realTaskid;
    }

    public String getMarketid() {
        return marketid;
    }

    public void setMarketid(String marketid) {
        this.marketid = marketid;
    }

    public Market getMarketinfo() {
        return marketinfo;
    }

    public void setMarketinfo(Market marketinfo) {
        this.marketinfo = marketinfo;
    }
}
