/*
 * Registers the app with the WeChat SDK each time this broadcast arrives, creating a new API
 * instance and registering the id passed to registerApp.
 */
package com.daltevia.ailinggong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxAppRegister extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // 将该app注册到微信
    final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
    wxapi.registerApp("YOUR_WX_APP_ID");
  }
}
