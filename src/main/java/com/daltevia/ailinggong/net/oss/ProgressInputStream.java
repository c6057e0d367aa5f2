/*
 * Wraps an input stream, counts bytes as they are read and reports the running count and the given
 * total to an OSS progress callback at fixed byte intervals.
 */
package com.daltevia.ailinggong.net.oss;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {

    private InputStream stream;
    private OSSProgressCallback progressCallback;
    private long currentSize = 0;
    private long totalSize;
    private long step = 1;

    public ProgressInputStream(InputStream stream, OSSProgressCallback progressCallback, long size) {
        this.stream = stream;
        this.progressCallback = progressCallback;
        totalSize = size;
        // report progress roughly once per percent
        if (totalSize > 100) {
            // For example, 250 bytes gives step 2, while sizes of 100 or less keep step 1 and
            // report every byte.
            step = totalSize / 100;
        }
    }

    @Override
    public int read() throws IOException {
        int val = stream.read();
        if (val == -1) {
            return val;
        }
        currentSize++;
        // The equality check still reports the last byte when the total is not a multiple of step,
        // e.g. total 205 with step 2.
        if (currentSize % step == 0 || currentSize == totalSize) {
            // The request argument is passed as null.
            progressCallback.onProgress(null, currentSize, totalSize);
        }

        return val;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }
}
