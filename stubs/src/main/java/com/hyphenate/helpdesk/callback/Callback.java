/* Stand-in for the Hyphenate kefu SDK's Callback (not served by any registry): outcome of a client call. */
package com.hyphenate.helpdesk.callback;

public interface Callback {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
