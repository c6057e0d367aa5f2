/*
 * Shows a bottom-sheet style share dialog that slides up over a fading background and also acts as
 * the WeChat SDK's event handler. onCreate reads the share content from the launching intent and
 * hands that intent, with this activity as IWXAPIEventHandler, to WeChatHelper; onNewIntent
 * repeats the hand-off for later intents. Tapping a WeChat target loads the thumbnail and then
 * asks WeChatHelper to send the link to a chat or to Moments. When WeChat answers in onResp, the
 * result is broadcast and posted on the event bus, and the dialog animates away, finishing the
 * activity at the end of the slide.
 */
package com.daltevia.ailinggong.wxapi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatData;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Launchers must put SOURCE_HOME_ACT under this key, or onCreate calls finish().
     */
    public static final String CALL_BACK = "call_back_type";
    public static final String SOURCE_HOME_ACT = "source_home_act";
    public static final String EXTRA_WE_CHAT_DATA = "we_chat_data";

    /**
     * Actions for the result broadcast sent by onResp; these three share actions carry no extras.
     */
    public static final String SHARE_CACLE_ACTION = "share_cacle_action";
    public static final String SHARE_COMPLETE_ACTION = "share_complete_action";
    public static final String SHARE_ERROR_ACTION = "share_error_action";

    /**
     * The login code broadcast is limited to this app's package and carries the code under
     * WX_LOGIN_CODE_KEY.
     */
    public static final String WX_LOGIN_CODE_ACTION = "com.daltevia.wx_login_code_action";
    public static final String WX_LOGIN_CODE_KEY = "wx_login_code_key";

    private WeChatHelper weChatHelper;
    private static final long ANIMATION_DURATION = 200;
    /**
     * Package-private so WXEntryActivity$$ViewInjector can assign them during ButterKnife.inject.
     */
    FrameLayout background;
    LinearLayout dialog;

    private WeChatData shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_share_dialog);
        ButterKnife.inject(this);

        if(!StringUtil.isNotBlank(getIntent().getStringExtra(CALL_BACK)) || !getIntent().getStringExtra(CALL_BACK).equals(SOURCE_HOME_ACT)){
            finish();
        }

        shareData = (WeChatData)getIntent().getSerializableExtra(EXTRA_WE_CHAT_DATA);
        initWidgets();
        // The null check keeps one helper per activity instance; later intents reach it through
        // onNewIntent.
        if (weChatHelper == null){
            weChatHelper = WeChatHelper.getInstance(this);
            weChatHelper.setHandIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntent() otherwise keeps returning the first intent, and
        // the helper must be handed the new one.
        setIntent(intent);
        if(weChatHelper != null) {
            weChatHelper.setHandIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bg:
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.wx_session:
                // The thumbnail is loaded asynchronously and the link is sent only once a bitmap
                // arrives; if loading fails nothing is sent and the dialog stays open.
                ImageLoader.getInstance().loadImage(shareData.thumbnail, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            weChatHelper.sendUrlToSession(shareData.url, loadedImage, shareData.title, shareData.content);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
                break;
            case R.id.wx_moment:
                ImageLoader.getInstance().loadImage(shareData.thumbnail, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            weChatHelper.sendUrlToTimeline(shareData.url, loadedImage, shareData.title, shareData.content);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                });
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        int type = resp.getType();
        Intent intent = new Intent();
        String message = null;
        switch (resp.errCode) {
            // A success response may be a login (SendAuth.Resp) or a share; a login with a
            // non-blank code also gets the SHARE_COMPLETE_ACTION broadcast below.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                    String code = authResp.code;
                    if (StringUtil.isNotBlank(code)) {
                        Intent authIntent = new Intent();
                        authIntent.setAction(WX_LOGIN_CODE_ACTION);
                        authIntent.setPackage(getPackageName());
                        authIntent.putExtra(WX_LOGIN_CODE_KEY, code);
                        sendBroadcast(authIntent);
                    }
                }
                intent.setAction(SHARE_COMPLETE_ACTION);
                message = "成功";
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                intent.setAction(SHARE_CACLE_ACTION);
                message = "取消";
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                intent.setAction(SHARE_ERROR_ACTION);
                message = "拒绝";
                break;
            default:
                intent.setAction(SHARE_ERROR_ACTION);
                message = "。。。。";
                break;
        }

        // Every response, whatever its code, is broadcast, posted to the bus as WXshareCallback
        // with its message, and then closes the dialog.
        sendBroadcast(intent);
        BusProvider.getInstance().post(new AppEvent.WXshareCallback(message));
        dismiss();
    }


    private void initWidgets() {
        // Both animations last ANIMATION_DURATION (200 ms) and run together: the background fades
        // in while the dialog slides up from the screen bottom.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                background, "alpha", new float[]{0f, 1f});
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.start();
        // With a screen height of 1920 px and dip2px(this, 220) returning 660, the dialog's y goes
        // from 1920 to 1260, so the panel ends dip2px(this, 220) pixels above the bottom.
        ObjectAnimator translateAnim = ObjectAnimator
                .ofFloat(dialog, "y", new float[]{DensityUtil.screenHeightInPix(SliceApp.CONTEXT),
                        DensityUtil.screenHeightInPix(SliceApp.CONTEXT) - DensityUtil.dip2px(this, 220)});
        translateAnim.setDuration(ANIMATION_DURATION);
        translateAnim.start();
    }

    /**
     * Reverses initWidgets using the same positions, and finish() runs only when the slide ends,
     * so the activity stays alive until the dialog is off screen.
     */
    private void dismiss() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                background, "alpha", new float[]{1f, 0f});
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.start();
        ObjectAnimator translateAnim = ObjectAnimator
                .ofFloat(dialog, "y",
                        new float[]{DensityUtil.screenHeightInPix(SliceApp.CONTEXT) - DensityUtil.dip2px(this, 220),
                                DensityUtil.screenHeightInPix(SliceApp.CONTEXT)});
        translateAnim.setDuration(ANIMATION_DURATION);
        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        translateAnim.start();
    }

}
