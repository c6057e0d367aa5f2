package com.daltevia.ailinggong.util.thirdpart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.util.CommonUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信开放平台封装：授权登录、网页链接分享到会话/朋友圈，以及把微信回调 Intent 交给处理者。
 * 回调结果由 wxapi.WXEntryActivity（IWXAPIEventHandler）接收。
 */
public class WeChatHelper {

    /** 微信要求缩略图不超过 32KB */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;

    private static WeChatHelper instance;

    private final IWXAPI api;

    private WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, true);
        api.registerApp(AppConfig.WX_APP_ID);
    }

    /**
     * The shared helper; it keeps only the application context.
     */
    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new WeChatHelper(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Passes an intent that WeChat delivered (to WXEntryActivity) to the SDK, which calls the
     * handler's onReq/onResp.
     */
    public void setHandIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * Asks WeChat for an authorization code (scope snsapi_userinfo); the code comes back through
     * WXEntryActivity.onResp. Shows a hint instead when WeChat is not installed.
     */
    public void loginByWeChat() {
        if (!checkInstalled()) {
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login_" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Shares a web page link to a WeChat chat.
     */
    public boolean sendUrlToSession(String url, Bitmap thumb, String title, String description) {
        return sendUrl(url, thumb, title, description, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * Shares a web page link to WeChat Moments.
     */
    public boolean sendUrlToTimeline(String url, Bitmap thumb, String title, String description) {
        return sendUrl(url, thumb, title, description, SendMessageToWX.Req.WXSceneTimeline);
    }

    private boolean sendUrl(String url, Bitmap thumb, String title, String description, int scene) {
        if (!checkInstalled()) {
            return false;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.thumbData = thumbBytes(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    private boolean checkInstalled() {
        if (!api.isWXAppInstalled()) {
            CommonUtil.toast("您还未安装微信客户端");
            return false;
        }
        return true;
    }

    /**
     * The thumbnail scaled to 150x150 and JPEG-compressed until it fits WeChat's 32 KB limit.
     */
    private static byte[] thumbBytes(Bitmap source) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE, true);
        int quality = 90;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > THUMB_MAX_BYTES && quality > 0);
        if (scaled != source) {
            scaled.recycle();
        }
        return bytes;
    }
}
