/*
 * Plain location holder; device starts as "android", and every other field is null until set.
 */
package com.daltevia.ailinggong.net.model;

public class LocationInfo {

    public String device = "android";
    public String city;
    public String country;
    public String province;
    public String district;
    public String addr;
    public String direction;
    public String floor;
}
