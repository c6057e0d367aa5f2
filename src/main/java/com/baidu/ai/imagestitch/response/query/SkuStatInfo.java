/*
 * Holds per-sku statistics from a stitch result: the sku code, name, recognized count and an
 * optional proportion.
 */
package com.baidu.ai.imagestitch.response.query;

import com.baidu.ai.http.util.IJsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sku维度统计信息
 *
 */
public class SkuStatInfo implements IJsonParse {

    private String skuCode;
    private String name;
    private int count;
    /**
     * Stays 0 when the reply has no usable proportion, because optDouble is given 0 as its
     * fallback.
     */
    private double proportion = 0;

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException {
        skuCode = jsonObject.getString("sku_code");
        name = jsonObject.getString("name");
        count = jsonObject.getInt("count");
        // Unlike the other three keys, proportion may be missing or non-numeric without failing
        // the parse; in either case it is set to 0.
        proportion = jsonObject.optDouble("proportion", 0);
    }

    /**
     * 商品对应sku编码
     * @return 商品对应sku编码
     */
    public String getSkuCode() {
        return skuCode;
    }

    /**
     * 商品名称
     * @return 商品名称
     */
    public String getName() {
        return name;
    }

    /**
     * 该sku识别成功的商品数
     * @return 该sku识别成功的商品数
     */
    public int getCount() {
        return count;
    }

    /**
     * 该sku识别成功的商品数占比，缺省为0
     * @return 占比
     */
    public double getProportion() {
        return proportion;
    }

}
