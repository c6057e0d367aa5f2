/*
 * Task status strings shared by the stitch classes; NONE marks a task that has not been created
 * yet.
 */
package com.baidu.ai.imagestitch;

public interface IStitchTaskStatus {
    String NONE = "SDK-NONE";
    String CREATED = "Created";
    String QUEUED = "Queued";
    String RUNNING = "Running";
    String SUCCESS = "Success";
    String FAILURE = "Failure";
    String TERMINATED = "Terminated";
}
