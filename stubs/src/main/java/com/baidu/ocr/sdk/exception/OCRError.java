/* Stand-in for the Baidu OCR SDK's OCRError (not served by any registry): an OCR failure with an error code and
 * message. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
