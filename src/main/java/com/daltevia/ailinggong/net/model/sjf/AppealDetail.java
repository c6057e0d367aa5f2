/*
 * Carries everything shown for one appeal task: ids linking it to related records, integer status
 * codes, coordinates and times kept as strings, and nested models and lists. Every field is
 * reached through a getter and setter pair that stores or returns the value directly, with no
 * check, conversion or copy. Unset int fields read 0 and unset objects and lists read null. Two
 * helpers turn 0/1 codes into Chinese yes/no labels. They take the code as an argument instead of
 * reading a field, so the caller must supply the value, for example getCross_goods().
 */
package com.daltevia.ailinggong.net.model.sjf;

import java.util.List;

/**
 * 申诉详情页面
 */

public class AppealDetail {


    /**
     * 任务id，SJF项目模型SJFTask中的ID
     */
    private int id;

    /**
     * 仅yxh_bacquet模型任务上存在，sjf_banquet记录ID
     */
    private int sjf_banquet_id;

    /**
     * 仅yxh_banquet_v2模型任务上存在，sjf_banquet_yxh_snapshot_id记录ID
     */
    private int sjf_banquet_yxh_snapshot_id;

    /**
     * 仅后置任务上存在，dispatch_rules_snapshot_id记录ID
     */
    private int dispatch_rules_snapshot_id;

    /**
     * 仅后置任务上存在，forensics_rules_snapshot_id记录ID
     */
    private int forensics_rules_snapshot_id;

    /**
     * 仅迎宴会v2流程任务上存在，记录指令条数和核心证据数
     */
    private int core_substep_snapshot_id;

    /**
     * 任务来源标识
     * 0：默认，未知状态；
     * 1：从批次信息 sjf_batch 创建；
     * 2：从模板信息 sjf_template 创建；
     */
    private int created_from;

    /**
     * 阿灵工单ID，SliceJobs模型任务id
     */
    private int sj_taskid;

    /**
     * 阿灵订单ID，SliceJobs模型订单id；
     */
    private int sj_orderid;

    /**
     * 阿灵项目ID，SliceJobs模型项目id
     */
    private int sj_projectid;

    /**
     * 阿灵批次ID，SliceJobs模型批次id
     */
    private int sj_batchid;

    /**
     * 阿灵任务历史表ID,handlejson_url模型id,在任务驳回或者改派时，流程信息存储在该表中；
     */
    private int sj_taskorder_history_id;

    /**
     * 当前任务的执行人，SliceJobs模型user表id
     */
    private int sj_userid;

    /**
     * 销售负责人，SliceJobs模型user表id；
     * 非0表示有；为0表示无；
     */
    private int sales_userid;

    /**
     * 申诉任务id
     */
    private int appeal_id;

    /**
     * 申诉状态
     * 0x01	待申诉
     * 0x02	待审核
     * 0x03	申诉通过 客户确认通过时才是通过
     * 0x04	申诉驳回 驳回申诉时；或者客户直接改派时，视为驳回
     * 0x05	申诉过期 商户未发起申诉超时
     * 0x06	审核过期 申诉任务在客户审核时超时
     * 0x07	放弃申诉 纯粹不想点的，分别有一些申诉中应该做的操作，如可以修改位置，同意过滤留证等等
     */
    private int appeal_status;

    /**
     * 仅机审任务存在，推送状态，1：业务规则审核成功；2：业务规则失败推送售后；3：等待客户确认；4：审核成功对商户可见；
     */
    private int push_status;
    /**
     * 仅机审任务存在，执行人状态：1：未领取；2：执行中；3：待审核；4：已完成；5：申诉中；6：货款已发放；7：已废弃；
     * 8：执行异常；11：已终止；12：终止执行中；
     */
    private int sj_task_status;

    /**
     * 审核完成时间
     */
    private String reviewedtime;

    /**
     * 任务参数模型
     */
    private TaskParams task_params;

    /**
     * 高德经度
     */
    private String gd_longitude;

    /**
     * 高德纬度
     */
    private String gd_latitude;

    /**
     * 仅机审任务存在
     * 0：任务不存在跨品项；1：任务存在跨品项；2：审核异常
     */
    private int cross_goods;


    /**
     * 审核后的结果json文件oss地址
     */
    private String resultjson_url;

    /**
     * 任务状态变更日志
     */
    private List<TaskLog> logs;

    /**
     * 创建时间
     */
    private String created_at;

    /**
     * 更新时间
     */
    private String updated_at;


    /**
     * 客户信息模型
     */
    private SjfBanquet sjf_banquet;

    /**
     * 任务流程信息模型
     */
    private OrderHistory order_history;


    /**
     * Unlike its neighbours, this nested model has no description. Like them, it is null until
     * setAppeal is called, so anything read through getAppeal needs a null check.
     */
    private Appeal appeal;


    /**
     * 模板数据
     */
    private Template template;

    /**
     * 模板审核结果
     */
    private List<TemplateResult> templateresult;


    /**
     * This is the task id, separate from getAppeal_id. Both are plain ints, so mixing them up
     * compiles without any warning.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSjf_banquet_id() {
        return sjf_banquet_id;
    }

    public void setSjf_banquet_id(int sjf_banquet_id) {
        this.sjf_banquet_id = sjf_banquet_id;
    }

    public int getSjf_banquet_yxh_snapshot_id() {
        return sjf_banquet_yxh_snapshot_id;
    }

    public void setSjf_banquet_yxh_snapshot_id(int sjf_banquet_yxh_snapshot_id) {
        this.sjf_banquet_yxh_snapshot_id = sjf_banquet_yxh_snapshot_id;
    }

    public int getDispatch_rules_snapshot_id() {
        return dispatch_rules_snapshot_id;
    }

    public void setDispatch_rules_snapshot_id(int dispatch_rules_snapshot_id) {
        this.dispatch_rules_snapshot_id = dispatch_rules_snapshot_id;
    }

    public int getForensics_rules_snapshot_id() {
        return forensics_rules_snapshot_id;
    }

    public void setForensics_rules_snapshot_id(int forensics_rules_snapshot_id) {
        this.forensics_rules_snapshot_id = forensics_rules_snapshot_id;
    }

    public int getCore_substep_snapshot_id() {
        return core_substep_snapshot_id;
    }

    public void setCore_substep_snapshot_id(int core_substep_snapshot_id) {
        this.core_substep_snapshot_id = core_substep_snapshot_id;
    }

    /**
     * A value of 0 comes back both for the documented unknown source and when the field was never
     * set.
     */
    public int getCreated_from() {
        return created_from;
    }

    public void setCreated_from(int created_from) {
        this.created_from = created_from;
    }

    public int getSj_taskid() {
        return sj_taskid;
    }

    public void setSj_taskid(int sj_taskid) {
        this.sj_taskid = sj_taskid;
    }

    public int getSj_orderid() {
        return sj_orderid;
    }

    public void setSj_orderid(int sj_orderid) {
        this.sj_orderid = sj_orderid;
    }

    public int getSj_projectid() {
        return sj_projectid;
    }

    public void setSj_projectid(int sj_projectid) {
        this.sj_projectid = sj_projectid;
    }

    public int getSj_batchid() {
        return sj_batchid;
    }

    public void setSj_batchid(int sj_batchid) {
        this.sj_batchid = sj_batchid;
    }

    public int getSj_taskorder_history_id() {
        return sj_taskorder_history_id;
    }

    public void setSj_taskorder_history_id(int sj_taskorder_history_id) {
        this.sj_taskorder_history_id = sj_taskorder_history_id;
    }

    public int getSj_userid() {
        return sj_userid;
    }

    public void setSj_userid(int sj_userid) {
        this.sj_userid = sj_userid;
    }

    /**
     * Because an unset int is 0, a missing field and an explicit "no sales owner" both read as 0
     * here.
     */
    public int getSales_userid() {
        return sales_userid;
    }

    public void setSales_userid(int sales_userid) {
        this.sales_userid = sales_userid;
    }

    /**
     * This is the appeal record id, not the task id from getId. A response that lacked it leaves
     * 0.
     */
    public int getAppeal_id() {
        return appeal_id;
    }

    public void setAppeal_id(int appeal_id) {
        this.appeal_id = appeal_id;
    }

    /**
     * Returns the raw code. AppealStatus.getAppealStatus turns it into a constant and
     * AppealStatus.getAppealStatusText turns it into a label; both map anything outside 1 to 7,
     * including 0, to their fallback.
     */
    public int getAppeal_status() {
        return appeal_status;
    }

    public void setAppeal_status(int appeal_status) {
        this.appeal_status = appeal_status;
    }

    /**
     * On tasks that are not machine-reviewed this stays 0, which is not one of the listed push
     * codes.
     */
    public int getPush_status() {
        return push_status;
    }

    public void setPush_status(int push_status) {
        this.push_status = push_status;
    }

    /**
     * As with push_status, a task without this field reads 0, which is outside the listed executor
     * codes 1 to 8, 11 and 12.
     */
    public int getSj_task_status() {
        return sj_task_status;
    }

    public void setSj_task_status(int sj_task_status) {
        this.sj_task_status = sj_task_status;
    }

    /**
     * The review time is kept as received. Nothing here parses it, so it may be null or in any
     * text format.
     */
    public String getReviewedtime() {
        return reviewedtime;
    }

    public void setReviewedtime(String reviewedtime) {
        this.reviewedtime = reviewedtime;
    }

    /**
     * Returns the stored TaskParams reference, or null if none was set.
     */
    public TaskParams getTask_params() {
        return task_params;
    }

    public void setTask_params(TaskParams task_params) {
        this.task_params = task_params;
    }

    /**
     * Longitude is text, so a caller needing a number must parse it and handle null or malformed
     * input itself.
     */
    public String getGd_longitude() {
        return gd_longitude;
    }

    public void setGd_longitude(String gd_longitude) {
        this.gd_longitude = gd_longitude;
    }

    /**
     * Latitude is text as well; parse it together with the longitude and reject the pair if either
     * part is null.
     */
    public String getGd_latitude() {
        return gd_latitude;
    }

    public void setGd_latitude(String gd_latitude) {
        this.gd_latitude = gd_latitude;
    }

    /**
     * Returns the raw code 0, 1 or 2 from the field description; pass it to getCrossGoodsText to
     * get a label.
     */
    public int getCross_goods() {
        return cross_goods;
    }

    public void setCross_goods(int cross_goods) {
        this.cross_goods = cross_goods;
    }

    /**
     * The result file address is stored as given; nothing checks that it is present or well
     * formed.
     */
    public String getResultjson_url() {
        return resultjson_url;
    }

    public void setResultjson_url(String resultjson_url) {
        this.resultjson_url = resultjson_url;
    }

    /**
     * Returns the same list instance that was set, so edits made by the caller change this
     * object's log list. Returns null when no list was set.
     */
    public List<TaskLog> getLogs() {
        return logs;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setLogs(List<TaskLog> logs) {
        this.logs = logs;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * Null until set, so check it before reading any field of the banquet model.
     */
    public SjfBanquet getSjf_banquet() {
        return sjf_banquet;
    }

    public void setSjf_banquet(SjfBanquet sjf_banquet) {
        this.sjf_banquet = sjf_banquet;
    }

    /**
     * Null until set, like the other nested models.
     */
    public OrderHistory getOrder_history() {
        return order_history;
    }

    public void setOrder_history(OrderHistory order_history) {
        this.order_history = order_history;
    }

    public Appeal getAppeal() {
        return appeal;
    }

    public void setAppeal(Appeal appeal) {
        this.appeal = appeal;
    }

    /**
     * Returns the stored Template reference, or null if none was set.
     */
    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Behaves like getLogs: it returns the stored list itself, or null.
     */
    public List<TemplateResult> getTemplateresult() {
        return templateresult;
    }

    /**
     * Stores the caller's list reference without copying it.
     */
    public void setTemplateresult(List<TemplateResult> templateresult) {
        this.templateresult = templateresult;
    }


    /**
     * The parameter shadows the cross_goods field, so the field is never read. 0 gives 否, 1 gives
     * 是, and every other value gives 异常, including 2 (review exception) and also 3 or -1.
     */
    public String getCrossGoodsText(int cross_goods) {
        if (0 == cross_goods) {
            return "否";
        }
        if (1 == cross_goods) {
            return "是";
        }
        return "异常";
    }

    /**
     * Applies the same three-way mapping as getCrossGoodsText to a value-added flag passed by the
     * caller; no field of this class holds that flag. 0 gives 否, 1 gives 是, and any other value,
     * such as 2, gives 异常.
     */
    public String getYxhHasValueAddedText(int hasValueAdded) {
        if (0 == hasValueAdded) {
            return "否";
        }
        if (1 == hasValueAdded) {
            return "是";
        }
        return "异常";
    }


}
