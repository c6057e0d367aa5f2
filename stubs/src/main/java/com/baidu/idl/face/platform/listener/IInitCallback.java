/* Stand-in for the Baidu Face SDK's IInitCallback (not served by any registry): receives the outcome of the face
 * SDK's initialisation (licence check). */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {

    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
