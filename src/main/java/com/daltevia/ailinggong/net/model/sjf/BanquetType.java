/*
 * Numbers ten banquet kinds with codes 1 to 10 and maps a code to its Chinese name.
 */
package com.daltevia.ailinggong.net.model.sjf;

public enum BanquetType {

    WEDDING(1), /// < 婚宴
    BIRTHDAY(2), /// < 生日宴
    BUSINESS(3), /// < 商务宴
    GRADUATION(4), /// < 升学宴
    OTHER(5), ///< 其他
    SMALL_TABLE(6), /// < 小桌宴
    FUNERAL(7), /// < 白事
    CARD_GRADUATION(8), /// < 刮卡升学宴
    EVENT(9), /// < 活动宴会
    HOUSEWARMING(10); /// < 乔迁宴

    /**
     * Holds the explicit code, which for every constant here is one more than its ordinal;
     * WEDDING, for example, has ordinal 0 and value 1. Compare codes with getValue, not ordinal().
     */
    private final int value;

    private BanquetType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    /**
     * Checks the code against each constant's value in order and keeps the first match. An unknown
     * code, such as 0 or 11, leaves result as the empty string, never null.
     */
    public static String getChineseName(int value){
        String result = "";
        if (WEDDING.getValue() == value) {
            result = "婚宴";
        } else if (BIRTHDAY.getValue() == value) {
            result = "生日宴";
        } else if (BUSINESS.getValue() == value) {
            result = "商务宴";
        } else if (GRADUATION.getValue() == value) {
            result = "升学宴";
        } else if (OTHER.getValue() == value) {
            result = "其他";
        } else if (SMALL_TABLE.getValue() == value) {
            result = "小桌宴";
        } else if (FUNERAL.getValue() == value) {
            result = "白事";
        } else if (CARD_GRADUATION.getValue() == value) {
            result = "刮卡升学宴";
        } else if (EVENT.getValue() == value) {
            result = "活动宴会";
        } else if (HOUSEWARMING.getValue() == value) {
            result = "乔迁宴";
        }
        return result;
    }
}
