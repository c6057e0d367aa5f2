package com.daltevia.ailinggong.net.model;

import java.util.ArrayList;

/**
 * One row of the assistant chat: who sent it, its content type and its text, suggestions or task
 * card.
 */
public class ChatData {
    private String role;
    private String content_type;
    private String content;
    private ArrayList<String> follow_ups;
    private CustomerService customerConfig;

    public ChatData(String role, String content_type, String content) {
        this.role = role;
        this.content_type = content_type;
        this.content = content;
    }

    public ChatData(String role, String content_type, ArrayList<String> follow_ups) {
        this.role = role;
        this.content_type = content_type;
        this.follow_ups = follow_ups;
    }

    public ChatData(String role, String content_type, CustomerService customerConfig) {
        this.role = role;
        this.content_type = content_type;
        this.customerConfig = customerConfig;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getFollow_ups() {
        return follow_ups;
    }

    public CustomerService getCustomerConfig() {
        return customerConfig;
    }
}
