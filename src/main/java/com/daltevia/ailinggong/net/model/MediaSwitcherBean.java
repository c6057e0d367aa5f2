package com.daltevia.ailinggong.net.model;

/**
 * One media resource paged through by the media switcher screen.
 */
public class MediaSwitcherBean {
}
