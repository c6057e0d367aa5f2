package com.baidu.ai.http.base.exception;

/**
 *
 *This exception will be throwned due to users' error
 *It means something need to change about request parameters
 *
 */

public class ApiRequestException extends Exception {

    /**
     * @param errorMsg detail error message
     * @param paramName param Name that is invalid
     * @param paramVal param value that is invalid
     */
    public ApiRequestException(String errorMsg, String paramName, String paramVal) {
        // All three parts go into the message; a null argument appears as the text "null".
        super(errorMsg + "; key:" + paramName + "; value" + paramVal);
    }

    public ApiRequestException(String errorMsg, Exception e) {
        super(errorMsg, e);
    }
}
