/*
 * Groups an unread count, a home popup, customer-service details and a nullable show_data_capture
 * flag.
 */
package com.daltevia.ailinggong.net.model;

public class CheckFreshInfo {
    public int unreadcount;
    public HomePopupInfo popup;
    public CustomerService customer_service;
    public Boolean show_data_capture;
}
