/* Stand-in for the com.zhouk.zxing scanner wrapper's CaptureImpl (not found in any registry): there is no camera, so
   no frames arrive and nothing is ever scanned (scanResult is never called); light and scanning state are only kept. */
package com.zhouk.zxing;

import com.zhouk.zxing.callback.ZxingCallBack;

public class CaptureImpl {

    private final ZxingCallBack callBack;
    private boolean lightOn;
    private boolean scanning = true;

    public CaptureImpl(ZxingCallBack callBack) {
        this.callBack = callBack;
    }

    /** Turns the torch on or off (kept as state: there is no torch here). */
    public void setLight(boolean on) {
        this.lightOn = on;
    }

    /** Resumes scanning after a result; with no frames it still finds nothing. */
    public void continuousScan() {
        this.scanning = true;
    }
}
