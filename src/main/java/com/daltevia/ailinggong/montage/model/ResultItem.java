package com.daltevia.ailinggong.montage.model;

import java.util.Locale;

/**
 * 结果列表的一行: 序号、sku 编码、商品名称、识别数量和占比。
 */
public class ResultItem {

    /**
     * 1-based row number, written by the list adapter when the row is bound.
     */
    private String no;
    private String skuCode;
    private String name;
    private int amount;
    private double proportion;

    public ResultItem(String skuCode, String name, int amount, double proportion) {
        this.skuCode = skuCode;
        this.name = name;
        this.amount = amount;
        this.proportion = proportion;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public String getName() {
        return name;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * The share as a percentage with two decimals, e.g. 0.125 gives "12.50%".
     */
    public String getProp() {
        return String.format(Locale.US, "%.2f%%", proportion * 100);
    }
}
