/*
 * Edits the user's profile through a page rendered from modify-userinfo.js. It also carries out
 * two native actions the page requests over the event bus: changing the avatar and re-binding a
 * WeChat account. For the avatar, a camera-or-gallery dialog leads to PhotoCropActivity, and the
 * cropped file is uploaded through UserPresenter. Its success callback then pushes the new URL
 * back to the page as an infoChange event. For WeChat, a login code arrives by broadcast at
 * WxLoginReceiver, and getAccessToken trades it for tokens and fetches the profile. Everything is
 * then passed to BindActivity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.OkHttpUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 个人信息
 */
public class ModifyUserInfoActivity extends PickPhotoActivity implements IUserView, IJsRenderListener {

    /**
     * Request code used when starting BindActivity once the WeChat profile has been fetched.
     */
    public static final int BIND_WX_REQUEST = 1001;

    RelativeLayout userInfoView;

    /**
     * Request code for PhotoCropActivity. A RESULT_OK with this code is the only result that
     * triggers an upload.
     */
    public static final int CROP_PHOTO_REQUEST = 35;
    /**
     * Extra key under which the source image Uri is handed to PhotoCropActivity.
     */
    public static final String CROP_PHOTO_URI_KEY = "crop_photo_uri_key";

    private UserPresenter presenter;
    private User user;

    /**
     * Built in onCreate with the single WeChat login-code action, and used each time the receiver
     * is registered in onResume.
     */
    IntentFilter intentFilter;
    WxLoginReceiver wxLoginReceiver;

    /**
     * Stays null until the page has rendered and onViewCreated runs, which is why onResume checks
     * it before firing events.
     */
    WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_userinfo);
        ButterKnife.inject(this);

        BusProvider.getInstance().register(this);

        renderJs("modify-userinfo.js", null, "修改个人资料", this);

        user = BizLogic.getCurrentUser();
        presenter = new UserPresenter(this);
        wxLoginReceiver = new WxLoginReceiver();
        // The receiver and filter are only created here; the receiver is registered in onResume
        // and unregistered in onDestroy.
        intentFilter =  new IntentFilter();
        intentFilter.addAction("com.daltevia.wx_login_code_action");
    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume, including the return from the crop screen or BindActivity, asks the page to
        // refresh every field with updateType set to updateAll.
        Map<String, Object> data = new HashMap<>();
        data.put("updateType", "updateAll");

        if (mWXSDKInstance != null) mWXSDKInstance.fireGlobalEventCallback("infoChange", data);

        registerReceiver(wxLoginReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        unregisterReceiver(wxLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void resetAccountDialog() {
    }

    @Override
    public void updateUserShowWeiget() {
    }

    /**
     * Stores the instance for later infoChange events and adds the rendered view to the injected
     * container.
     */
    @Override public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        userInfoView.addView(view);
    }

    @Subscribe
    public void onModifyUserinfoViewEvent(final AppEvent.ModifyUserinfoViewEvent event) {
        // Null or blank event types are ignored before any comparison is made.
        if (StringUtil.isBlank(event.eventType)) return;

        if (event.eventType.equals("modifyAvater")) {

            // The cancel button maps to taking a photo and the confirm button to picking from the
            // gallery. This matches the order of the take-photo and pick-photo label arguments.
            showHintDialog(new BaseActivity.DialogClickLinear() {
                @Override
                public void cancelClick() {
                    doTakePhoto();
                }

                @Override
                public void defineClick() {
                    doPickSinglePhotoFromGallery();
                }
            }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_avater_source),
                    SliceApp.CONTEXT.getString(R.string.text_take_photo), SliceApp.CONTEXT.getString(R.string.text_pick_photo),
                    true);
        } else if (event.eventType.equals("wxRebind")) {
            // Starts WeChat login; the resulting code is handled when the login-code broadcast
            // reaches WxLoginReceiver.
            WeChatHelper.getInstance(this).loginByWeChat();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both capture and gallery pick go on to PhotoCropActivity under CROP_PHOTO_REQUEST, so
        // only the crop's own OK result uploads anything.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_TAKE_PHOTO) {
                Intent intent = new Intent(ModifyUserInfoActivity.this, PhotoCropActivity.class);
                intent.putExtra(CROP_PHOTO_URI_KEY, Uri.parse(UPLOAD_AVATAR.getAbsolutePath()));
                // If a PhotoCropActivity is already in the task, it is brought to the front
                // instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, CROP_PHOTO_REQUEST);

            } else if (requestCode == CODE_PICK_PHOTO) {
                Uri uri = Uri.parse("file://" + getPath(this, data.getData()));
                Intent intent = new Intent(ModifyUserInfoActivity.this, PhotoCropActivity.class);
                intent.putExtra(CROP_PHOTO_URI_KEY, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, CROP_PHOTO_REQUEST);

            } else if (requestCode == CROP_PHOTO_REQUEST) {
                // The cropped image is read from the fixed name crop_avatar.jpeg in TEMP_CACHE_DIR
                // rather than from the returned intent.
                String uri = AppConfig.TEMP_CACHE_DIR + File.separator + "crop_avatar.jpeg";
                uploadUserPhoto(uri);
            }

        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == CODE_TAKE_PHOTO) {
                // Only a cancelled camera capture clears the stytemCamera preference; cancelled
                // picks and crops change nothing.
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
        }
        // The superclass receives every result, after the branches above have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void uploadUserPhoto(String path) {
        // The file goes up as type avatar, and the outcome returns through photoUploadSuccess or
        // photoUploadFail.
        presenter.uploadPhoto(path, "avatar");
    }

    @Override
    public void photoUploadSuccess(String photoUri) {
        toast(SliceApp.CONTEXT.getString(R.string.upload_success));

        Map<String, Object> data = new HashMap<>();
        // Only the avatar is refreshed on the page: updateType is avaterUrl, and the new URL is
        // sent under the same key.
        data.put("avaterUrl", photoUri);
        data.put("updateType", "avaterUrl");
        mWXSDKInstance.fireGlobalEventCallback("infoChange", data);
    }

    @Override
    public void photoUploadFail() {
        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
    }

    private class WxLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a non-blank code under wx_login_code_key starts the token exchange. Empty codes
            // are dropped.
            if (intent.getAction().equals("com.daltevia.wx_login_code_action")){
                String wxCode = intent.getStringExtra("wx_login_code_key");
                if (StringUtil.isNotBlank(wxCode)){
                    getAccessToken(wxCode);
                }
            }
        }
    }

    private void getAccessToken(String code) {
        // The signature covers platform 1, the code and the timestamp, which are the same values
        // passed to wxAuthorizationcode alongside it.
        String timestamp = DateUtil.getCurrentTime();
        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("platform", "1").put("code", code);
        builder.put("timestamp", timestamp);
        String sign = builder.build();

        // The progress dialog stays up across both network calls. It is dismissed on each exit
        // path: request error, non-zero ret, profile failure or profile success.
        showProgressDialog();
        // observeOn delivers the response on the main thread, where the dialog and toast calls are
        // made.
        RestClient.getInstance().provideApi().wxAuthorizationcode("1", code, timestamp, sign).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    if (response.ret == 0) {
                        // A zero ret means detail is read as a map holding access_token, openid,
                        // unionid and sjtoken.
                        Map map = (Map) response.detail;

                        String accessToken = (String) map.get("access_token");
                        String openid = (String) map.get("openid");
                        String unionid = (String) map.get("unionid");
                        String sjToken = (String) map.get("sjtoken");

                        // A second request fetches the profile JSON from the WeChat user-info
                        // endpoint, using the access token and openid just received.
                        OkHttpUtils.get(ApiHost.weChatApiHost() + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openid,
                                new OkHttpUtils.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String json) {
                                        String timestamp = DateUtil.getCurrentTime();
                                        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
                                        builder.put("sjtoken", sjToken).put("unionid", unionid).put("openid", openid)
                                                .put("platform", "1").put("json", json);
                                        builder.put("timestamp", timestamp);
                                        builder.build();

                                        dismissProgressDialog();

                                        Log.d("----------", "微信用户信息" + json);

                                        // BindActivity receives the sjtoken, both ids and the raw
                                        // profile JSON, with entrance set to userinfo, and is
                                        // started for BIND_WX_REQUEST.
                                        Intent intent = new Intent(ModifyUserInfoActivity.this, BindActivity.class);
                                        intent.putExtra("sj_token_key", sjToken);
                                        intent.putExtra("unionid", unionid);
                                        intent.putExtra("openid", openid);
                                        intent.putExtra("wx_userinfo_json", json);
                                        intent.putExtra("entrance", "userinfo");
                                        startActivityForResult(intent, BIND_WX_REQUEST);
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        dismissProgressDialog();
                                        toast("登录失败2");
                                    }
                                });

                    } else {
                        dismissProgressDialog();
                        toast(response.msg);
                    }

                },
                e -> {
                    // A transport or parsing error in the first request also closes the progress
                    // dialog before the failure toast.
                    dismissProgressDialog();
                    toast("登录失败1");
                });
    }

}
