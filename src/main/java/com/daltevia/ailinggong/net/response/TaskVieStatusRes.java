/*
 * Reply with one string field, taskid, and nothing else.
 */
package com.daltevia.ailinggong.net.response;

public class TaskVieStatusRes {
    /**
     * 任务id
     */
    public String taskid;
}
