/*
 * Callbacks reporting login failure, success with a service code, or a server error.
 */
package com.daltevia.ailinggong.view;

public interface ILoginUmengView {

    void umengLoginFaild(String msg);

    void encryptedSuccess(String serviceCode);

    void serverExecption(String msg);

}
