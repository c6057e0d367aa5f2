/*
 * Pairs each integer appeal status code with a constant and a Chinese label. getAppealStatus maps
 * codes 1 to 7 to their constants and everything else to ALL. getAppealStatusText compares the
 * code with each constant's value in turn and returns "其他" when none of 1 to 7 matches.
 */
package com.daltevia.ailinggong.net.model.sjf;

/**
 * 0x01	待申诉
 * 0x02 待审核
 * 0x03 申诉通过  客户确认通过时才是通过
 * 0x04 申诉驳回  驳回申诉时；或者客户直接改派时，视为驳回
 * 0x05 申诉过期 商户未发起申诉超时
 * 0x06 审核过期 申诉任务在客户审核时超时
 * 0x07 放弃申诉 纯粹不想点的，分别有一些申诉中应该做的操作，如可以修改位置，同意过滤留证等等
 */

public enum AppealStatus {


    /**
     * Value 0 is not one of the documented statuses; it serves as the fallback of getAppealStatus.
     */
    ALL(0),
    PENDING_APPEAL(1), // 待申诉
    PENDING_REVIEW(2), //待审核
    APPEAL_APPROVED(3), // 申诉通过
    APPEAL_REJECTED(4), // 申诉驳回
    APPEAL_EXPIRED(5), //申诉过期
    REVIEW_EXPIRED(6), //审核过期
    WAIVE_APPEAL(7); // 放弃申诉


    private final int value;

    AppealStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    /**
     * Any unknown code, such as 8 or -1, returns ALL, the same as 0, so the result cannot tell
     * them apart.
     */
    public static AppealStatus getAppealStatus(int value) {

        switch (value) {

                case 1:
                        return PENDING_APPEAL;

                case 2:
                        return PENDING_REVIEW;
                case 3:
                        return APPEAL_APPROVED;

                case 4:
                        return APPEAL_REJECTED;

                case 5:
                        return APPEAL_EXPIRED;

                case 6:
                        return REVIEW_EXPIRED;

                case 7:
                        return WAIVE_APPEAL;

                default:
                        return ALL;
        }


    }


    /**
     * 获取申诉任务中文状态
     */
    public static String getAppealStatusText(int value){

        // Code 0 and any code outside 1 to 7 reach the final return and get "其他".
        if(PENDING_APPEAL.getValue() == value){
            return "待申诉";
        }else if(PENDING_REVIEW.getValue() == value){
            return "待审核";
        }else if(APPEAL_APPROVED.getValue() == value){
            return "申诉通过";
        }else if(APPEAL_REJECTED.getValue() == value){
            return "申诉驳回";
        }else if(APPEAL_EXPIRED.getValue() == value){
            return "申诉已过期";
        }else if(REVIEW_EXPIRED.getValue() == value){
            return "过期未审核";
        }else if(WAIVE_APPEAL.getValue() == value){
            return "放弃申诉";
        }else if(ALL.getValue() == value){

        }
        return "其他";
    }

}
