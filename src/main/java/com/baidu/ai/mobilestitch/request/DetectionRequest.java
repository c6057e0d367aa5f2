/*
 * Builds the JSON body for a detection call. The constructor sets a 2-second connect timeout, a
 * 30-second read timeout and a JSON content type. The caller then sets the image path, and
 * toJsonObject reads that image and sends it base64-encoded under "image". The index is fixed at
 * construction, and the response listener reads it back to name the saved result file.
 */
package com.baidu.ai.mobilestitch.request;

import android.text.TextUtils;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.utils.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  二肖检测请求
 */
public class DetectionRequest extends AbstractApiRequest{

    private final Logger logger = Logger.getLogger("sdk.DetectionRequest");

    private String imgFilepath;

    /**
     * 请求序号, 用作结果文件名
     */
    private final int index;

    private float threshold = 0.0f;

    public DetectionRequest(int index) {
        setEnableDebug(true);
        this.index = index;
        ConnectionParams connectionParams = new ConnectionParams();
        connectionParams.setConnectTimeout(2000);
        connectionParams.setReadTimeout(30000);
        setConnectionParams(connectionParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        setHeaders(headers);
    }


    /**
     * 读取图像并转成 base64, 封装成json格式。
     */
    @Override
    public JSONObject toJsonObject() throws ApiRequestException, JSONException {
        JSONObject param = new JSONObject();

        // An empty or null path fails here with ApiRequestException before any file is touched, so
        // setImgFilepath must be called before the request is serialized.
        if (TextUtils.isEmpty(imgFilepath)) {
            throw new ApiRequestException("image filepath is null", "imgFilepath", "null");
        }
        try {
            String base64Content = FileUtil.readImageToBase64(imgFilepath);
            param.put("image", base64Content);
        } catch (IOException e) {
            // A read failure is rethrown as ApiRequestException with the path in its message, so
            // callers get one exception type for both the missing-path case and the
            // unreadable-file case.
            throw new ApiRequestException("Read image failed: " + imgFilepath, e);
        }
        return param;
    }

    public String getImgFilepath() {
        return imgFilepath;
    }

    public void setImgFilepath(String imgFilepath) {
        this.imgFilepath = imgFilepath;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    public int getIndex() {
        return index;
    }
}
