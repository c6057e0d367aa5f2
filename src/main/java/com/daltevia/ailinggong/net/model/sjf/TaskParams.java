/*
 * Holds the parameters of one task as mutable properties, each exposed through a getter and setter
 * that store and return the value unchanged, with no validation and no derived values. Scheduling
 * times are raw Strings; counts, flags and ids are ints; salary is a double; two collections are
 * Lists of Object; and a nested MarketInfo object is held by reference. No method depends on
 * another, so the setters can run in any order. Any field left unset keeps its default of 0, 0.0,
 * false or null.
 */
package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;

public class TaskParams {

    /**
     * Declared above the other fields with its accessors beside it; like every other int field it
     * starts at 0.
     */
    private int onlynearby;

    public int getOnlynearby() {
        return onlynearby;
    }

    public void setOnlynearby(int onlynearby) {
        this.onlynearby = onlynearby;
    }

    private String title;
    /**
     * Stored as a double; the setter accepts negative values and NaN without complaint.
     */
    private double salary;
    private int hirenum;
    private int processingtime;
    private String points;
    private String templateid;
    private String content;
    /**
     * Any int, including 0 or a negative value, is stored as given; this class never compares it
     * against a position.
     */
    private int validcheckindistance;
    private int priority;
    private int multitimes;
    private int rejectuserrepeat;
    private int rejecttaskrepeat;
    private int need_full_workinfo;
    private int gpsCheck;
    private int personface_verify;
    /**
     * The minimum client versions are Strings, so comparing them needs a version-aware parse by
     * the caller. A plain string comparison puts "10" before "9", because it compares character by
     * character.
     */
    private String minclientversionforandroid;
    private String minclientversionforios;
    private String instruct_video;
    private String instruct_video_cover;
    private String instruct_audio;
    private int reviewtime;
    private int taskmarketareaid;
    private int superuserprior;
    private int ostype;
    private int use_servercache;
    private int is_dynamic_adjust_salary;
    /**
     * Six time values follow as unparsed Strings; the class never checks that starttime comes
     * before endtime or that deadline falls between them.
     */
    private String starttime;
    private String showtime;
    private String vietime;
    private String deadline;
    private String endtime;
    private String taskendtime;
    private int appointuserid;
    /**
     * Unlike the int ids around it, customerid is a String and may be null.
     */
    private String customerid;
    private int projectid;
    private int batchid;
    /**
     * Held by reference, so getMarketinfo returns this same object, and changes made through it
     * affect this TaskParams.
     */
    private MarketInfo marketinfo;
    /**
     * Both lists take elements of any type; each stays null until its setter receives a list.
     */
    private List<Object> photo;
    private List<Object> whitelisttags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getSalary() {
        return salary;
    }

    public void setSalary(double salary) {
        this.salary = salary;
    }

    /**
     * Returns 0 when never set; no method caps or validates the count.
     */
    public int getHirenum() {
        return hirenum;
    }

    public void setHirenum(int hirenum) {
        this.hirenum = hirenum;
    }

    public int getProcessingtime() {
        return processingtime;
    }

    public void setProcessingtime(int processingtime) {
        this.processingtime = processingtime;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getTemplateid() {
        return templateid;
    }

    public void setTemplateid(String templateid) {
        this.templateid = templateid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getValidcheckindistance() {
        return validcheckindistance;
    }

    public void setValidcheckindistance(int validcheckindistance) {
        this.validcheckindistance = validcheckindistance;
    }

    /**
     * Returns the stored list directly and may return null on a fresh instance, so check for null
     * before iterating.
     */
    public List<Object> getPhoto() {
        return photo;
    }

    public void setPhoto(List<Object> photo) {
        this.photo = photo;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMultitimes() {
        return multitimes;
    }

    public void setMultitimes(int multitimes) {
        this.multitimes = multitimes;
    }

    public int getRejectuserrepeat() {
        return rejectuserrepeat;
    }

    public void setRejectuserrepeat(int rejectuserrepeat) {
        this.rejectuserrepeat = rejectuserrepeat;
    }

    public int getRejecttaskrepeat() {
        return rejecttaskrepeat;
    }

    public void setRejecttaskrepeat(int rejecttaskrepeat) {
        this.rejecttaskrepeat = rejecttaskrepeat;
    }

    public int getNeed_full_workinfo() {
        return need_full_workinfo;
    }

    public void setNeed_full_workinfo(int need_full_workinfo) {
        this.need_full_workinfo = need_full_workinfo;
    }

    public List<Object> getWhitelisttags() {
        return whitelisttags;
    }

    public void setWhitelisttags(List<Object> whitelisttags) {
        this.whitelisttags = whitelisttags;
    }

    public int getGpsCheck() {
        return gpsCheck;
    }

    public void setGpsCheck(int gpsCheck) {
        this.gpsCheck = gpsCheck;
    }

    public int getPersonface_verify() {
        return personface_verify;
    }

    public void setPersonface_verify(int personface_verify) {
        this.personface_verify = personface_verify;
    }

    public String getMinclientversionforandroid() {
        return minclientversionforandroid;
    }

    public void setMinclientversionforandroid(String minclientversionforandroid) {
        this.minclientversionforandroid = minclientversionforandroid;
    }

    public String getMinclientversionforios() {
        return minclientversionforios;
    }

    public void setMinclientversionforios(String minclientversionforios) {
        this.minclientversionforios = minclientversionforios;
    }

    public String getInstruct_video() {
        return instruct_video;
    }

    public void setInstruct_video(String instruct_video) {
        this.instruct_video = instruct_video;
    }

    public String getInstruct_video_cover() {
        return instruct_video_cover;
    }

    public void setInstruct_video_cover(String instruct_video_cover) {
        this.instruct_video_cover = instruct_video_cover;
    }

    public String getInstruct_audio() {
        return instruct_audio;
    }

    public void setInstruct_audio(String instruct_audio) {
        this.instruct_audio = instruct_audio;
    }

    public int getReviewtime() {
        return reviewtime;
    }

    public void setReviewtime(int reviewtime) {
        this.reviewtime = reviewtime;
    }

    public int getTaskmarketareaid() {
        return taskmarketareaid;
    }

    public void setTaskmarketareaid(int taskmarketareaid) {
        this.taskmarketareaid = taskmarketareaid;
    }

    public int getSuperuserprior() {
        return superuserprior;
    }

    public void setSuperuserprior(int superuserprior) {
        this.superuserprior = superuserprior;
    }

    public int getOstype() {
        return ostype;
    }

    public void setOstype(int ostype) {
        this.ostype = ostype;
    }

    public int getUse_servercache() {
        return use_servercache;
    }

    public void setUse_servercache(int use_servercache) {
        this.use_servercache = use_servercache;
    }

    public int getIs_dynamic_adjust_salary() {
        return is_dynamic_adjust_salary;
    }

    /**
     * Setting this flag does not change salary; no method here adjusts salary on its own.
     */
    public void setIs_dynamic_adjust_salary(int is_dynamic_adjust_salary) {
        this.is_dynamic_adjust_salary = is_dynamic_adjust_salary;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getVietime() {
        return vietime;
    }

    public void setVietime(String vietime) {
        this.vietime = vietime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getTaskendtime() {
        return taskendtime;
    }

    public void setTaskendtime(String taskendtime) {
        this.taskendtime = taskendtime;
    }

    public int getAppointuserid() {
        return appointuserid;
    }

    public void setAppointuserid(int appointuserid) {
        this.appointuserid = appointuserid;
    }

    public String getCustomerid() {
        return customerid;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getBatchid() {
        return batchid;
    }

    public void setBatchid(int batchid) {
        this.batchid = batchid;
    }

    public MarketInfo getMarketinfo() {
        return marketinfo;
    }

    /**
     * Replaces the nested object as a whole; passing null removes it, after which getMarketinfo
     * returns null.
     */
    public void setMarketinfo(MarketInfo marketinfo) {
        this.marketinfo = marketinfo;
    }
}
