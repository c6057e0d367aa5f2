/*
 * Holds the rectangle of a recognized item as integer left, top, width and height read from JSON,
 * and formats it as text.
 */
package com.baidu.ai.imagestitch.response.query;

import com.baidu.ai.http.util.IJsonParse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别结果的位置坐标信息
 *
 */
public class Location implements IJsonParse {

    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * 目标区域左上角x坐标
     * @return 目标区域左上角x坐标
     */
    public int getLeft() {
        return left;
    }

    /**
     * 目标区域左上角y坐标
     * @return 目标区域左上角y坐标
     */
    public int getTop() {
        return top;
    }

    /**
     * 目标区域宽度
     * @return 目标区域宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 目标区域高度
     * @return 目标区域高度
     */
    public int getHeight() {
        return height;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException {
        // Each of the four keys is required, and getInt throws JSONException when one is missing.
        left = jsonObject.getInt("left");
        top = jsonObject.getInt("top");
        width = jsonObject.getInt("width");
        height = jsonObject.getInt("height");
    }

    @Override
    public String toString() {
    	// For left 10, top 20, width 30 and height 40, this gives "(10,20), size[30,40]".
    	return "(" + left  + "," + top + "), " + "size[" + width + "," + height + "]";
    }
}
