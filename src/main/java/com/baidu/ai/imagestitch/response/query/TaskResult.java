/*
 * Holds the outcome of a stitch task, choosing which fields to read from the status given at
 * construction. For Failure only fail_msg is read; for a success status the image links, item
 * boxes, per-sku statistics and stitch error codes are read; any other status leaves every field
 * unset. fromJsonObject expects the error codes as an array and matches "Success", while
 * fromJsonObjectForMobile expects a single integer and matches "success".
 */
package com.baidu.ai.imagestitch.response.query;

import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.util.IJsonParse;
import com.baidu.ai.http.util.JsonUtil;
import com.baidu.ai.imagestitch.IStitchTaskStatus;

import java.util.List;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询图像拼接任务结果
 * 
 *
 */
public class TaskResult implements IJsonParse, IStitchTaskStatus {

    private static Logger logger = Logger.getLogger("sdk.TaskResult");
    // 出错信息
    private String failMsg;
    // 图片下载路径（成功才有）
    private String imageUrl;
    // 图片缩略图下载路径（成功才有）
    private String previewImageUrl;
    // 拼接错误码（成功才有）
    private int[] stitchErrorCode;
    // 各商品总览情况（成功才有）
    private List<Bbox> bboxes;
    // 对每个sku维度的统计信息（成功才有）
    private List<SkuStatInfo> skuStatInfos;
    // 任务状况
    private String status;

    /**
     * The status has to be fixed here, because both parse methods branch on it rather than on the
     * JSON they are given.
     */
    public TaskResult(String status) {
        this.status = status;
    }

    /**
     * 获取错误消息
     * @return 错误消息
     */
    public String getFailMsg() {
        return failMsg;
    }

    /**
     * 拼接图的下载地址
     * @return 拼接图的下载地址
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 拼接图缩略图的地址
     * @return 拼接图缩略图的地址
     */
    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * 拼接错误码
     * @return 拼接错误码数组
     */
    public int[] getStitchErrorCode() {
        return stitchErrorCode;
    }

    /**
     * 各商品总览情况
     * @return 各商品总览情况
     */
    public List<Bbox> getBboxes() {
        return bboxes;
    }

    /**
     * 对每个sku维度的统计信息
     * @return 对每个sku维度的统计信息
     */
    public List<SkuStatInfo> getSkuStatInfos() {
        return skuStatInfos;
    }

    @Override
    public void fromJsonObject(JSONObject jsonObject) throws JSONException, ApiResponseException {

        if ("Failure".equals(status)) {
            failMsg = jsonObject.getString("fail_msg");

        } else if ("Success".equals(status)) {
            imageUrl = jsonObject.getString("image_url");
            previewImageUrl = jsonObject.getString("preview_image_url");

            // Every key in this branch is required; a missing one throws JSONException and leaves
            // the fields assigned before it already set.
            bboxes = JsonUtil.parseJsonArray(jsonObject.getJSONArray("bbox"), Bbox.class);

            // Logs the raw sku statistics array at INFO level before parsing it; this call also
            // throws if the key is absent.
            logger.info(jsonObject.getJSONArray("sku_stat_info").toString());

            skuStatInfos = JsonUtil.parseJsonArray(jsonObject.getJSONArray("sku_stat_info"), SkuStatInfo.class);

            stitchErrorCode = JsonUtil.parseJsonIntArray(jsonObject.getJSONArray("stitch_error_code"));
        }
    }
    
    /**
     * Works like fromJsonObject except for the lowercase status match and the shape of the error
     * code: a reply with stitch_error_code 7 yields the one-element array {7}.
     */
    public void fromJsonObjectForMobile(JSONObject jsonObject) throws JSONException, ApiResponseException {
        if ("Failure".equals(status)) {
            failMsg = jsonObject.getString("fail_msg");

        } else if ("success".equals(status)) {
            imageUrl = jsonObject.getString("image_url");
            previewImageUrl = jsonObject.getString("preview_image_url");

            bboxes = JsonUtil.parseJsonArray(jsonObject.getJSONArray("bbox"), Bbox.class);

            logger.info(jsonObject.getJSONArray("sku_stat_info").toString());

            skuStatInfos = JsonUtil.parseJsonArray(jsonObject.getJSONArray("sku_stat_info"), SkuStatInfo.class);

            // the mobile response carries a single error code instead of an array
            stitchErrorCode = new int[] { jsonObject.getInt("stitch_error_code") };
        }
    }
}
