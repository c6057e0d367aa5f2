/*
 * Holds four appeal-task counters whose names match the response parameters listed in the class
 * comment. Each counter is read and written only through a plain getter and setter, so every
 * counter is 0 until it is set.
 */
package com.daltevia.ailinggong.net.model.sjf;

/**
 返回参数名	类型	说明
 total	int	所有申诉任务数
 waiting_submit	int	待申诉
 waiting_appeal	int	申诉中
 appeal_finish	int	已完成
 */

public class AppealCount {
    /**
     * Nothing here ties total to the other three counters, so total 10 with counts 3, 2 and 4 is
     * stored exactly as given.
     */
    private int total;
    private int waiting_submit;
    private int waiting_appeal;
    private int appeal_finish;


    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWaiting_submit() {
        return waiting_submit;
    }

    public void setWaiting_submit(int waiting_submit) {
        this.waiting_submit = waiting_submit;
    }

    public int getWaiting_appeal() {
        return waiting_appeal;
    }

    public void setWaiting_appeal(int waiting_appeal) {
        this.waiting_appeal = waiting_appeal;
    }

    public int getAppeal_finish() {
        return appeal_finish;
    }

    public void setAppeal_finish(int appeal_finish) {
        this.appeal_finish = appeal_finish;
    }
}
