/*
 * Describes one task. Its fields cover an id and type, text for title, pay, points and several
 * times, and nested market and order objects. The single constructor sets every field at once, and
 * the setters allow later changes. All text values, including times and amounts, are kept as
 * strings, and nothing here parses, compares or validates them.
 */
package com.daltevia.ailinggong.net.model;

/**
 * 任务详情类
 */
public class TaskInfo {

    /**
     * The -1 default is always overwritten by the only constructor, so it appears only if a caller
     * passes -1.
     */
    private int type = -1;
    private int taskid;
    private String title;
    /**
     * Salary and points are kept as text, so any arithmetic needs parsing by the caller.
     */
    private String salary;
    private String points;
    /**
     * Start time, deadline and current are plain strings; ordering or range checks must happen
     * elsewhere.
     */
    private String starttime;
    private String deadline;
    private String current;
    private String vietime;
    private String rfversion;

    /**
     * No null check is made here, so a caller may store null and the getter returns it as is.
     */
    private Marketinfo market_info;

    private Orderinfo order_info;

    /**
     * The parameter order differs from the field order: taskid comes before type, market_info
     * comes before rfversion, and order_info comes last. Swapping the two ints or adjacent strings
     * still compiles.
     */
    public TaskInfo(int taskid, int type, String title, String salary, String points, String starttime, String deadline, String current, String vietime, Marketinfo market_info, String rfversion, Orderinfo order_info) {
        this.taskid = taskid;
        this.type = type;
        this.title = title;
        this.salary = salary;
        this.points = points;
        this.starttime = starttime;
        this.deadline = deadline;
        this.current = current;
        this.vietime = vietime;
        this.rfversion = rfversion;
        this.market_info = market_info;
        this.order_info = order_info;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVietime() {
        return vietime;
    }

    public void setVietime(String vietime) {
        this.vietime = vietime;
    }

    public Marketinfo getMarket_info() {
        return market_info;
    }

    public void setMarket_info(Marketinfo market_info) {
        this.market_info = market_info;
    }

    public String getRfversion() {
        return rfversion;
    }

    public void setRfversion(String rfversion) {
        this.rfversion = rfversion;
    }

    public Orderinfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(Orderinfo order_info) {
        this.order_info = order_info;
    }
}
