/* Stand-in for the JPush SDK's UPSRegisterCallBack (not served by any registry). */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
