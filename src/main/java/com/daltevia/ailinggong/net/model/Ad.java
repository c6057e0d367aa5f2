package com.daltevia.ailinggong.net.model;

/**
 * Banner advertisement shown in the home list's banner pager.
 */
public class Ad {
}
