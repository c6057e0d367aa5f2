/*
 * Holds one recognized item from a stitch result: its sku code, name and confidence score, plus a
 * Location parsed from a nested object.
 */
package com.baidu.ai.imagestitch.response.query;

import com.baidu.ai.http.util.IJsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别结果中的单个box信息
 *
 */
public class Bbox implements IJsonParse {

    private String skuCode;
    private String name;
    private double score;
    private Location location;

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
     * 识别结果的置信度
     * @return 识别结果的置信度
     */
    public double getScore() {
        return score;
    }

    /**
     * 识别出来的商品的位置
     * @return 识别出来的商品的位置
     */
    public Location getLocation() {
        return location;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException {
        skuCode = jsonObject.getString("sku_code");
        name = jsonObject.getString("name");
        score = jsonObject.getDouble("score");

        // The Location is created before the key is checked, so getLocation is non-null after
        // parsing; without a location object its four values stay 0.
        location = new Location();
        JSONObject loc = jsonObject.optJSONObject("location");
        if (loc != null) {
            location.fromJsonObject(loc);
        }
    }

    @Override
    public String toString() {
    	return "skuCode:" + skuCode + " ;" + "name" + name + " ; " 
    	        + "location:" + location.toString();
    }
}
