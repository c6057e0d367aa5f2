/*
 * Holds one entry of the city picker as plain strings set through setters; province and city can
 * be written here, but only name, pinyin and index have getters.
 */
package com.daltevia.ailinggong.net.model;

/**
 * A city in the city picker: province, city, display name, pinyin and its index letter.
 */
public class City {
    private String province;
    private String city;
    private String name;
    private String pinyin;
    /**
     * Kept as a String like the other fields, so nothing here checks that it is a single letter or
     * that it matches the pinyin.
     */
    private String index;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
