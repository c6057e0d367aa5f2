/*
 * Receives the outcome of one detection request and reports it through a shared CountDownLatch. On
 * success, the response is written to <responseSaveDirPath>/<index>.json, a progress message goes
 * to the UI handler, and the latch is counted down once. On failure, the listener clears the API's
 * queued requests and counts the latch down once per cleared request plus once for itself, so a
 * waiting thread is released. Both paths then drop the handler and API references. retry allows at
 * most maxRetry resends, asking for one when a response is null or has a non-zero error_code.
 */
package com.baidu.ai.mobilestitch.response;

import android.os.Handler;
import android.os.Message;

import com.baidu.ai.http.base.concurrency.IApiResponseListener;
import com.baidu.ai.http.base.exception.ApiRequestException;
import com.baidu.ai.http.base.exception.ApiResponseException;
import com.baidu.ai.http.base.exception.HttpStatusException;
import com.baidu.ai.mobilestitch.MobileStitchAPI;
import com.baidu.ai.mobilestitch.request.DetectionRequest;
import com.baidu.ai.utils.FileUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * 获取检测接口的响应, 在这个类里会进行响应文件的存储、重试
 */
public class DetectAPIResponseListener implements IApiResponseListener<JSONObject> {

    /**
     * 检测成功时的响应
     */
    private JSONObject response;

    /**
     * 成功时，只设置 response，不设置此变量
     */
    private Exception exception;

    private final DetectionRequest request;

    private Handler uiHandler;

    private final String responseSaveDirPath;

    /**
     * 任务序号
     */
    private final int taskIndex;

    private final CountDownLatch countDownLatch;

    /**
     * 主要是在出现异步请求异常时，使用此对象清除待请求的异步任务
     */
    private MobileStitchAPI mMobileStitchAPI;

    private final Logger logger = Logger.getLogger("sdk.UploadRespListener");

    private final int totalNum;

    /**
     * 已经重试次数（首次请求不计算在内）
     */
    private int retried;

    /**
     * 最大重试次数
     */
    private int maxRetry;

    public DetectAPIResponseListener(DetectionRequest request,
                                     CountDownLatch simpleCountDown,
                                     Handler uiHandler,
                                     MobileStitchAPI mobileStitchAPI,
                                     String responseSaveDirPath,
                                     int maxRetry,
                                     int taskIndex) {
        this.request = request;
        this.countDownLatch = simpleCountDown;
        // The latch count at construction is taken as the total for progress messages. A listener
        // built after some countDown calls would report a smaller total.
        this.totalNum = (int) countDownLatch.getCount();
        this.uiHandler = uiHandler;
        this.mMobileStitchAPI = mobileStitchAPI;
        this.responseSaveDirPath = responseSaveDirPath;
        this.taskIndex = taskIndex;
        // A non-positive maxRetry leaves the field at 0, so retry returns false on its first
        // check.
        if (maxRetry > 0) {
            this.maxRetry = maxRetry;
            this.retried = 0;
        }
    }

    @Override
    public void onSdkResponse(JSONObject response, String dateTime) {
        logger.info("onSdkResponse: " + request.getImgFilepath());
        String saveFilepath = this.responseSaveDirPath + "/" + request.getIndex() + ".json";
        logger.info("Write to: " + saveFilepath);
        try {
            FileUtil.writeFileContent(saveFilepath, response.toString());
        } catch (IOException e) {
            logger.severe("Write " + request.getIndex() + ".json failed: " + e.getMessage());
        }
        // The count is read before this listener's own countDown, so arg1 still includes the
        // current task. For example, with 5 tasks the first to finish sends arg1 = 5 and arg2 = 5.
        int reminder = (int) countDownLatch.getCount();
        if (null != uiHandler) {
            Message message = uiHandler.obtainMessage(MobileStitchAPI.MESSAGE_CALLER_ON_MERGE_PROGRESS_UPDATE);
            message.obj = taskIndex;
            message.arg1 = reminder;
            message.arg2 = totalNum;
            uiHandler.sendMessage(message);
        }
        // The response is stored before countDown, so a thread released by the latch sees it
        // through getResponse.
        this.response = response;
        countDownLatch.countDown();

        onFinished();
    }


    @Override
    public void onHttpStatusException(HttpStatusException e, String dateTime) {
        onException(e);
    }

    @Override
    public void onIOException(IOException e, String dateTime) {
        onException(e);
    }

    @Override
    public void onApiRequestException(ApiRequestException e, String dateTime) {
        onException(e);
    }

    @Override
    public void onApiResponseException(ApiResponseException e, String dateTime) {
        onException(e);
    }

    @Override
    public void onUnexpectedException(Exception e, String dateTime) {
        onException(e);
    }

    private void onException(Exception e) {
        logger.info("onException: " + request.getImgFilepath());
        this.exception = e;
        // Cleared requests never call back, so the latch is counted down on their behalf. Without
        // this, a thread awaiting the latch would wait for them.
        int cleared = mMobileStitchAPI.clearAysncQueue();
        for (int i = 0; i < cleared; i++) {
            countDownLatch.countDown();
        }
        logger.severe("Upload image failed and cleared " + cleared + " requests: " + request.getImgFilepath()
                + "|" + e.getClass().getSimpleName() + "|" + e.getMessage());
        countDownLatch.countDown();
        onFinished();
    }

    private void onFinished() {
        // After this, the API and handler references are null, so each listener handles exactly
        // one terminal callback.
        mMobileStitchAPI = null;
        uiHandler = null;
    }

    public Exception getException() {
        return exception;
    }

    public JSONObject getResponse() {
        return response;
    }

    public DetectionRequest getRequest() {
        return request;
    }

    @Override
    public boolean retry(JSONObject jsonObject) {
        boolean retry = true;
        // This check comes first, so once retried reaches maxRetry no response is retried,
        // whatever its error_code.
        if (retried >= maxRetry) {
            return false;
        }
        // A null response counts as retryable. A non-null one is retried only for a non-zero
        // error_code; optInt yields 0 for a missing key, so a response without error_code is
        // accepted.
        if (null != jsonObject) {
            // 响应中有非 0 的 error_code 时重试
            int errCode = jsonObject.optInt("error_code");
            if (errCode == 0) {
                retry = false;
            } else {
                logger.severe("Error code: " + errCode);
            }
        }
        if (retry) {
            retried++;
            // Only the part of the URL before '?' is logged, which leaves the query string out.
            logger.info("Retrying " + retried + "/" + maxRetry + ": " + request.getImgFilepath() + "|" + request.getRequestUrl().split("\\?")[0]);
        }
        return retry;
    }
}
