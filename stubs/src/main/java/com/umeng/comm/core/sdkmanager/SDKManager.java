/* Stand-in for the Umeng community SDK core's SDKManager (not served by any registry): holds a
 * fallback implementation and a default one, and hands out the default when set. */
package com.umeng.comm.core.sdkmanager;

public class SDKManager<T> {

    private final T mNullImpl;
    /** Set by subclasses; preferred over the fallback given to the constructor. */
    protected T mDefaultImpl;

    public SDKManager(T nullImpl) {
        mNullImpl = nullImpl;
    }

    public T getCurrentSDK() {
        return mDefaultImpl != null ? mDefaultImpl : mNullImpl;
    }
}
