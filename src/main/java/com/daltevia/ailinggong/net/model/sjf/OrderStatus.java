package com.daltevia.ailinggong.net.model.sjf;

/**
 * 待执行：客户已确认，未开始任务。
 执行中：客户已确认，已开始任务，目前没有任务完成。
 已完成：客户已确认，任务都完成。
 */

public enum OrderStatus {

    /**
     * There are no numeric codes here, so reordering the constants changes ordinal() and compareTo
     * results.
     */
    PENDING, // 待执行
    PROCESSING, //执行中
    COMPLETED //已完成

}
