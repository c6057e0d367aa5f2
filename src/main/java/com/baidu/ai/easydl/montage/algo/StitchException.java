/*
 * Checked exception declared by the native compare, merge and stitch methods; its four
 * constructors mirror those of Exception.
 */
package com.baidu.ai.easydl.montage.algo;

public class StitchException extends Exception {
    public StitchException() {
        super();
    }

    public StitchException(String detailMessage) {
        super(detailMessage);
    }

    public StitchException(String message, Throwable cause) {
        super(message, cause);
    }

    public StitchException(Throwable cause) {
        super(cause);
    }
}
