/*
 * Generic page of T items, with current_page, per_page and total counters and the data list.
 */
package com.daltevia.ailinggong.net.response;

import java.util.List;

public class PageListResponse<T> {
  public int current_page;
  public int per_page;
  public int total;
  public List<T> data;
}
