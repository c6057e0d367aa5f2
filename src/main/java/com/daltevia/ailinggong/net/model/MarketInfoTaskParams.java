/*
 * Carries the values for one task upload through private fields with getters and setters. Every
 * value is a String except one boolean evidence flag, including counts and durations, so callers
 * must format numbers themselves and nothing here parses or checks them. All String fields start
 * as null and the flag starts as false.
 */
package com.daltevia.ailinggong.net.model;

/**
 * 任务上传
 */
public class MarketInfoTaskParams {

    private String taskId;
    private String market_gatherinfo;
    private String orderid;
    private String rfversion;
    private String resultData;

    // 是否有图片
    private boolean isHaveEvidence;
    // 签到信息
    private String checkinlocation;
    // 中断次数
    private String interrupted_times;
    // 超出范围时间
    private String outrange_times;
    // 扫描 耗时
    private String sec_consumed;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMarket_gatherinfo() {
        return market_gatherinfo;
    }

    public void setMarket_gatherinfo(String market_gatherinfo) {
        this.market_gatherinfo = market_gatherinfo;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getRfversion() {
        return rfversion;
    }

    public void setRfversion(String rfversion) {
        this.rfversion = rfversion;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    /**
     * The getter keeps the field's "is" prefix while the setter drops it, so JavaBeans-style tools
     * treat the property as "haveEvidence".
     */
    public boolean isHaveEvidence() {
        return isHaveEvidence;
    }

    /**
     * Assigns the field directly; the parameter name differs, so no "this." qualifier is needed.
     */
    public void setHaveEvidence(boolean haveEvidence) {
        isHaveEvidence = haveEvidence;
    }

    public String getCheckinlocation() {
        return checkinlocation;
    }

    public void setCheckinlocation(String checkinlocation) {
        this.checkinlocation = checkinlocation;
    }

    /**
     * Returns the text exactly as it was set; no conversion to a number happens here.
     */
    public String getInterrupted_times() {
        return interrupted_times;
    }

    public void setInterrupted_times(String interrupted_times) {
        this.interrupted_times = interrupted_times;
    }

    public String getOutrange_times() {
        return outrange_times;
    }

    public void setOutrange_times(String outrange_times) {
        this.outrange_times = outrange_times;
    }

    public String getSec_consumed() {
        return sec_consumed;
    }

    public void setSec_consumed(String sec_consumed) {
        this.sec_consumed = sec_consumed;
    }
}
