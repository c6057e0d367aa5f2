/*
 * Assembles a stitching log report for upload. The constructor sets the same timeouts and JSON
 * header as the detection request, then parses its inputs at once. The corrected SKU JSON gives
 * the task id and detection boxes. The per-image results and positions become a list of log ids
 * with row and column. Each .json file in the parameter directory except position.json is loaded
 * into one object keyed by file name. Parse failures are logged and leave the affected field at
 * its default, so construction still succeeds. Only toJsonObject reads the stitched image.
 */
package com.baidu.ai.mobilestitch.request;

import android.text.TextUtils;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.facade.ConnectionParams;
import com.baidu.ai.utils.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报拼图日志的请求
 */
public class UploadLogRequest extends AbstractApiRequest{

    private final Logger logger = Logger.getLogger("sdk.UploadLogRequest");

    /**
     * Stays -1 unless setStitchedTime is called before toJsonObject, which sends the value as
     * stitch_time.
     */
    private long stitchedTime = -1; // 上报拼图时间

    /**
     *  上报日志用的字段
     */
    private String logTaskId = ""; // 矫正后的log_task_id

    private final String stitchedImgFilepath; // 拼图后的图像路径, 需要读成 base64 格式

    private JSONArray imageInfo; // 每张图的 log_id 及行列位置

    private JSONObject stitchParams = null; // 拼图策略中使用的参数

    private JSONArray detectedResults; // 矫正后的一些字段

    private final String apiUrl;

    public UploadLogRequest(String correctedSkuJson,
                            Map<String, JSONObject> rawDetectedResultsMap,
                            String stitchParamsSaveDirPath,
                            Map<String, int[]> positionMap,
                            String stitchedImgFilepath,
                            String apiUrl) {
        setEnableDebug(true);
        ConnectionParams connectionParams = new ConnectionParams();
        connectionParams.setConnectTimeout(2000);
        connectionParams.setReadTimeout(30000);
        setConnectionParams(connectionParams);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        setHeaders(headers);

        parseCorrectedSKU(correctedSkuJson);

        parseRawDetectedResults(rawDetectedResultsMap, positionMap);

        parseParamFiles(stitchParamsSaveDirPath);

        this.stitchedImgFilepath = stitchedImgFilepath;
        this.apiUrl = apiUrl;
    }


    private void parseCorrectedSKU(String correctedSKU) {
        if (TextUtils.isEmpty(correctedSKU)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(correctedSKU);
            // getString and getJSONObject throw when a key is missing. Because logTaskId is
            // assigned before the bbox lookup, input with log_task_id but no task_result.bbox
            // keeps the task id while detectedResults stays null.
            logTaskId = json.getString("log_task_id");
            JSONObject taskResult = json.getJSONObject("task_result");
            detectedResults = taskResult.getJSONArray("bbox");
        } catch (JSONException e) {
            logger.severe(e.getMessage());
        }
    }

    /**
     * 解析检测原始结果和图像位置字典（存储刀口位置）
     */
    private void parseRawDetectedResults(Map<String, JSONObject> rawDetectedResultsMap, Map<String, int[]> positionMap) {
        if (null == rawDetectedResultsMap || rawDetectedResultsMap.size() == 0
                || null == positionMap || positionMap.size() == 0) {
            return;
        }
        imageInfo = new JSONArray();
        try {
            // Keys must be the strings "1" through N, where N is the size of the results map. For
            // example, with 3 results the loop looks up "1", "2" and "3" in both maps, so a map
            // keyed from "0" fails at the first lookup.
            for (int i = 1; i <= rawDetectedResultsMap.size(); i++) {
                String key = String.valueOf(i);
                JSONObject result = rawDetectedResultsMap.get(key);
                int[] pos = positionMap.get(key);
                if (null == result || null == pos || pos.length != 2) {
                    // The exception is thrown only to be caught below. Entries already added stay
                    // in imageInfo, so a failure at key "3" leaves an array of two entries.
                    throw new ApiRequestException("Parse detected results and position map failed", null);
                }
                JSONObject resultJson = new JSONObject();
                resultJson.put("log_id", result.getString("log_id"));
                // pos is read as {column, row}: index 1 goes to row and index 0 goes to col.
                resultJson.put("row", pos[1]);
                resultJson.put("col", pos[0]);
                imageInfo.put(resultJson);
            }

        } catch (JSONException | ApiRequestException e) {
            logger.severe(e.getClass().getSimpleName() + "|" + e.getMessage());
        }
    }

    private void parseParamFiles(String stitchParamsSaveDirPath) {
        List<String> filenames = FileUtil.listFilenameWithSuffix(stitchParamsSaveDirPath, "json");
        // position.json is removed by exact name; every other .json file in the directory is read.
        filenames.remove("position.json");
        try {
            // stitchParams is replaced with an empty object before the loop. A read or parse error
            // midway keeps the files already added and skips the rest.
            stitchParams = new JSONObject();
            for (String filename : filenames) {
                String content = FileUtil.readJsonFile(stitchParamsSaveDirPath + "/" + filename);
                // The key is the full file name including its .json suffix, and the value is that
                // file parsed as a JSON object.
                stitchParams.put(filename, new JSONObject(content));
            }
        } catch (IOException | JSONException e) {
            logger.severe(e.getClass().getSimpleName() + "|" + e.getMessage());
        }
    }

    private String readStitchedThumbnail(String thumbnailPath)
            throws ApiRequestException {
        try {
            return FileUtil.readImageToBase64(thumbnailPath);
        } catch (IOException e) {
            logger.warning("Read image error: " + thumbnailPath + "|" + e.getMessage());
            throw new ApiRequestException("Read image error: " + thumbnailPath, e);
        }
    }


    /**
     * 将上报字段封装成json格式。
     */
    @Override
    public JSONObject toJsonObject() throws ApiRequestException, JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("task_id", logTaskId);
        jsonObject.put("stitch_time", stitchedTime);
        jsonObject.put("api_name", apiUrl);
        // Unlike the constructor's parsing, an unreadable stitched image is not swallowed.
        // readStitchedThumbnail throws, so toJsonObject fails instead of producing a report
        // without an image, and the file is read again on each call.
        jsonObject.put("image", readStitchedThumbnail(stitchedImgFilepath));
        jsonObject.put("image_info", imageInfo);
        jsonObject.put("stitch_params", stitchParams);
        jsonObject.put("detection_results", detectedResults);
        return jsonObject;
    }

    public void setStitchedTime(long stitchedTime) {
        this.stitchedTime = stitchedTime;
    }
}
