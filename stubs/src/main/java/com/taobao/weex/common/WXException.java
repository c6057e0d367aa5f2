/* Stand-in for the Weex SDK's WXException (not served by any registry): the checked exception that
   WXSDKEngine.registerModule/registerComponent throw on a bad registration. */
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
