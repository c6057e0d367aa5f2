/*
 * Holds a merge outcome: an error code with a message, or success with a task ID and a corrected
 * JSON string. The success constructor sets the error code to 0. The error constructor leaves the
 * task ID at 0 and the JSON null.
 */
package com.baidu.ai.mobilestitch.model;

public class MergeResult {

    private int taskID;
    private int errorCode;
    private String errorMsg;
    private String correctedSKUJson;

    /**
     * Leaves every field at its default: error code 0, task ID 0 and null strings.
     */
    public MergeResult() {
    }

    public MergeResult(final int errorCode, final String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public MergeResult(final String correctedSKUJson, final int taskID) {
        this.taskID = taskID;
        this.correctedSKUJson = correctedSKUJson;
        this.errorCode = 0;
    }

    public int getTaskID() {
        return taskID;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCorrectedSKUJson(final String correctedSKUJson) {
        this.correctedSKUJson = correctedSKUJson;
    }

    public String getCorrectedSKUJson() {
        return correctedSKUJson;
    }
}
