/*
 * Immutable menu entry set only through the constructor, whose arguments come in the order text,
 * icon id, tag rather than the field order.
 */
package com.daltevia.ailinggong.net.model;

/**
 * One entry of a more-menu: tag, text and icon.
 */
public class TaskMoreMenuItem {
    private String tag;
    private String text;
    private int iconId;

    public TaskMoreMenuItem(String text, int iconId, String tag) {
        this.text = text;
        this.iconId = iconId;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public int getIconId() {
        return iconId;
    }
}
