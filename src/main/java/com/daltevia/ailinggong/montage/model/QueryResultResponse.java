package com.daltevia.ailinggong.montage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼接结果查询的页面数据: 失败时是 logId 和失败信息, 成功时是结果图地址、预览图地址和 sku 统计列表。
 */
public class QueryResultResponse {

    private String logId;
    private String message;
    private String imageUrl;
    private String previewImageUrl;
    private List<ResultItem> items;

    /**
     * A failed task: the log id and the failure message. The item list is empty.
     */
    public QueryResultResponse(String logId, String message) {
        this.logId = logId;
        this.message = message;
        this.items = new ArrayList<>();
    }

    /**
     * A successful task: the full image, its preview and one item per sku.
     */
    public QueryResultResponse(String imageUrl, String previewImageUrl, List<ResultItem> items) {
        this.imageUrl = imageUrl;
        this.previewImageUrl = previewImageUrl;
        this.items = items != null ? items : new ArrayList<ResultItem>();
    }

    public String getLogId() {
        return logId;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public List<ResultItem> getItems() {
        return items;
    }
}
