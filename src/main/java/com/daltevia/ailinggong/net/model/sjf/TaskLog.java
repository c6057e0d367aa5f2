package com.daltevia.ailinggong.net.model.sjf;

/**
 * One status change log entry of an appeal task.
 */
public class TaskLog {
}
