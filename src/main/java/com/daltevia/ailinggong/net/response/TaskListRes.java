/*
 * Page of tasks: start, pagesize, curpage and total (the last two long) with the task list.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.Task;

import java.util.List;

public class TaskListRes {
  public int start;
  public int pagesize;
  public long curpage;
  public long total;

  public List<Task> list;
}
