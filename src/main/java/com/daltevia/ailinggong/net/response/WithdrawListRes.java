/*
 * Carries one page of withdrawal history with its start and pagesize values.
 */
package com.daltevia.ailinggong.net.response;

import com.daltevia.ailinggong.net.model.WithdrawHistory;

import java.util.List;

public class WithdrawListRes {

    public int start;
    public int pagesize;
    public List<WithdrawHistory> list;
}
