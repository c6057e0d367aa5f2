/*
 * Holds one task history record: three linked ids, three file address strings and two time
 * strings. Each is set and read through a plain setter and getter without checks. Unset ids read 0
 * and unset strings read null.
 */
package com.daltevia.ailinggong.net.model.sjf;

public class OrderHistory {

    /**
     * 阿灵任务历史表ID
     */
    private int id;
    /**
     * 阿灵工单ID，SliceJobs模型SJTask的id
     */
    private int sj_taskid;

    /**
     * 阿灵工单批次ID，SliceJobs模型SJTask的sjf_batch_id
     */
    private int sj_batchid;

    /**
     * 阿灵订单ID，SliceJobs模型订单的ID
     */
    private int sj_orderid;

    /**
     * 阿灵工单流程日志JSON文件
     */
    private String json_url;

    /**
     * 阿灵工单结果文件
     */
    private String resultjson_url;

    /**
     * 阿灵模板文件
     */
    private String templatejson_url;

    /**
     * 创建时间
     */
    private String created_at;

    /**
     * 更新时间
     */
    private String updated_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSj_taskid() {
        return sj_taskid;
    }

    public void setSj_taskid(int sj_taskid) {
        this.sj_taskid = sj_taskid;
    }

    public int getSj_batchid() {
        return sj_batchid;
    }

    public void setSj_batchid(int sj_batchid) {
        this.sj_batchid = sj_batchid;
    }

    public int getSj_orderid() {
        return sj_orderid;
    }

    public void setSj_orderid(int sj_orderid) {
        this.sj_orderid = sj_orderid;
    }

    /**
     * The flow log file address is kept as text. Nothing here fetches or validates it, so a caller
     * loading it must handle null or empty values.
     */
    public String getJson_url() {
        return json_url;
    }

    public void setJson_url(String json_url) {
        this.json_url = json_url;
    }

    /**
     * Shares its name with the resultjson_url field on the appeal detail and list models. The
     * values are stored separately, and nothing here keeps them equal.
     */
    public String getResultjson_url() {
        return resultjson_url;
    }

    public void setResultjson_url(String resultjson_url) {
        this.resultjson_url = resultjson_url;
    }

    /**
     * Template file address, null until it is set.
     */
    public String getTemplatejson_url() {
        return templatejson_url;
    }

    public void setTemplatejson_url(String templatejson_url) {
        this.templatejson_url = templatejson_url;
    }

    /**
     * Times stay strings; no parsing or time zone handling happens here.
     */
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
}
