/*
 * Response for a log upload; it only passes its request to the base response.
 */
package com.baidu.ai.mobilestitch.response;

import com.baidu.ai.api.AbstractApiRequest;
import com.baidu.ai.api.AbstractApiResponse;

/**
 * 上传检测日志的响应
 */
public class UploadLogResponse extends AbstractApiResponse {

    public UploadLogResponse(AbstractApiRequest requestParams) {
        super(requestParams);
    }
}
