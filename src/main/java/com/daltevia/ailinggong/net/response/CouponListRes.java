/*
 * Page of coupons, with a start value and the coupon list.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.Coupon;

import java.util.List;

public class CouponListRes {
    public int start;

    public List<Coupon> list;
}
