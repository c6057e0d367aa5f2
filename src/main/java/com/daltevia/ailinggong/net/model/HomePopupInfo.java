/*
 * Describes a popup by its display type, title, image URL, target type and target URL.
 */
package com.daltevia.ailinggong.net.model;

public class HomePopupInfo {

    public int display_type;

    public String title;

    public String img_url;

    public int target_type;

    public String target_url;
}
