/*
 * Holds the parameters for creating a stitch task and turns them into the JSON body of the create
 * call. apiUrl and the row image counts are required. The two thresholds are optional and are left
 * out of the body when negative. StitchApi.create sends this request, and StitchTask reads the new
 * task id from the reply.
 */
package com.baidu.ai.imagestitch.request;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiRequestException;

import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateStitchRequest extends AbstractApiRequest {

    private static Logger logger = Logger.getLogger("sdk.CreateStitchRequest");

    private String apiUrl;

    private int[] rowImageNums;

    /**
     * -1 means unset; any negative value keeps the key out of the body, while 0 is sent.
     */
    private float detectionThreshold = -1;

    private float nmsIouThreshold = -1;

    public CreateStitchRequest() {
        setEnableDebug(true);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int[] getRowImageNums() {
        return rowImageNums;
    }

    public void setRowImageNums(int[] rowImageNums) {
        this.rowImageNums = rowImageNums;
    }

    public float getDetectionThreshold() {
        return detectionThreshold;
    }

    public void setDetectionThreshold(float detectionThreshold) {
        this.detectionThreshold = detectionThreshold;
    }

    public float getNmsIouThreshold() {
        return nmsIouThreshold;
    }

    public void setNmsIouThreshold(float nmsIouThreshold) {
        this.nmsIouThreshold = nmsIouThreshold;
    }

    @Override
    public JSONObject toJsonObject() throws JSONException, ApiRequestException {
        // Both required fields are checked before any JSON is built, so a missing one fails
        // without producing a partial body.
        if (apiUrl == null) {
            throw new ApiRequestException("apiUrl is null", "apiUrl", "null");
        }

        if (rowImageNums == null) {
            throw new ApiRequestException("rowImageNums is null", "rowImageNums", "null");
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("api_url", getApiUrl());
        JSONArray jsonArray = new JSONArray();
        // The order of the array is kept: {3, 2} becomes row_image_nums [3,2].
        for (int rowImageNum : rowImageNums) {
            jsonArray.put(rowImageNum);
        }
        jsonObj.put("row_image_nums", jsonArray);
        // A threshold of 0 passes this test and is sent; only values below zero are dropped.
        if (detectionThreshold >= 0) {
            jsonObj.put("detection_threshold", detectionThreshold);
        }
        if (nmsIouThreshold >= 0) {
            jsonObj.put("nms_iou_threshold", nmsIouThreshold);
        }
        return jsonObj;
    }
}
