package com.daltevia.ailinggong.net.model;

/**
 * Market part of the assistant's task info.
 */
public class Marketinfo {
}
