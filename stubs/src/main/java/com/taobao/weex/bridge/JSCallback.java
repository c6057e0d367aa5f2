/* Stand-in for the Weex SDK's JSCallback (not served by any registry): a callback into JS, implemented by
   the caller. */
package com.taobao.weex.bridge;

public interface JSCallback {

    /** Delivers {@code data}; the callback is used up afterwards. */
    void invoke(Object data);

    /** Delivers {@code data} and keeps the callback usable. */
    void invokeAndKeepAlive(Object data);
}
