/*
 * Page of notifications, with start and pagesize values alongside the list.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.Notification;

import java.util.List;

public class NotificationListRes {
  public int start;
  public int pagesize;

  public List<Notification> list;
}
