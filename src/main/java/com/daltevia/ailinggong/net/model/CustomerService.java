/*
 * Holds the customer-service block: whether AI service may be used, a TaskInfo and a hint text,
 * with matching accessors.
 */
package com.daltevia.ailinggong.net.model;

public class CustomerService {
    /**
     * A boxed Boolean, so it may be null as well as true or false; unboxing a null throws
     * NullPointerException.
     */
    public Boolean can_access_ai_service;
    public TaskInfo task_info;
    public String task_hint_text;

    /**
     * The only constructor sets all three fields.
     */
    public CustomerService(Boolean can_access_ai_service, TaskInfo task_info, String task_hint_text) {
        this.can_access_ai_service = can_access_ai_service;
        this.task_info = task_info;
        this.task_hint_text = task_hint_text;
    }

    public Boolean getCan_access_ai_service() {
        return can_access_ai_service;
    }

    public void setCan_access_ai_service(Boolean can_access_ai_service) {
        this.can_access_ai_service = can_access_ai_service;
    }

    public TaskInfo getTask_info() {
        return task_info;
    }

    public void setTask_info(TaskInfo task_info) {
        this.task_info = task_info;
    }

    public String getTask_hint_text() {
        return task_hint_text;
    }

    public void setTask_hint_text(String task_hint_text) {
        this.task_hint_text = task_hint_text;
    }
}
