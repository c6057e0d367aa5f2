/*
 * Fixed set of tag strings, one per constant, read through getTag; the strings can differ from the
 * constant names, e.g. UPLOAD_TASK_INFO gives "task_options_upload_files".
 */
package com.daltevia.ailinggong.manager.enums;

public enum LogTagEnum {

    ACTIVITY_LIFE("activity_life"),
    APPLICATION_INIT("application_init"),
    UPLOAD_TASK_INFO("task_options_upload_files"),
    TASK_STEPS_NEW_WEB("task_options_step_options"),
    VIEW_IMAGE("view_image"),
    AUDIO_LIST_PLAYER("audio_list_player"),

    APP("app")
    ;

    private String tag;

    LogTagEnum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

}
