package com.daltevia.ailinggong.net.model;

/**
 * One coupon in a coupon list response.
 */
public class Coupon {
}
