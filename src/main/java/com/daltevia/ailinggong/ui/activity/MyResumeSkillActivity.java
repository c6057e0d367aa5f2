/*
 * Hosts a Weex-rendered editor for resume skills and certificates, and supplies the native photo
 * flow the page asks for. Rendering, the loading overlay, retry, save and the bus lifecycle follow
 * the same path as the self-introduction screen, but use "recu-resume-skill.js" and the
 * "skillChange" global event. ModifyResumeSkillEvent bus events drive the rest: they open the
 * photo-source dialog, the camera, the gallery or an image viewer, or they close the screen with
 * RESULT_OK. A taken or picked photo is processed in onActivityResult and uploaded through
 * UserPresenter, and on success its URL goes back into the page as a "skillChange" event.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.EvidenceRequest;
import com.daltevia.ailinggong.net.model.Photo;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyResumeSkillActivity extends PickPhotoActivity implements IUserView, IWXRenderListener {
    @InjectView(R.id.action_go_back)
    View actionBack;

    @InjectView(R.id.action_save)
    View actionSave;
    @InjectView(R.id.resume_skill_layout)
    FrameLayout resumeSkillView;
    private User currentUser;
    /**
     * Created at the end of onCreate with this activity as its view; uploadUserPhoto relies on it
     * being set.
     */
    private UserPresenter presenter;
    WXSDKInstance mWXSDKInstance;
    LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Built once in onCreate and reused unchanged by the first render and by every retry.
     */
    private StringBuilder initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_skill);
        ButterKnife.inject(this);

        BusProvider.getInstance().register(this);

        // The intent must carry a SerializableBaseMap under "weex_data" with an "initData" entry,
        // or this throws and onCreate stops.
        SerializableBaseMap serializableMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        String params = serializableMap.getMap().get("initData").toString();
        initJsonData = new StringBuilder();


        // The last character is always swapped for "}", so "{id=5}" stays "{id=5}"; an empty
        // initData makes substring(0, -1) throw.
        initJsonData.append(params.substring(0, params.length() - 1));
        initJsonData.append("}");

        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        // The retry button shows loading again and re-renders with the same script, data, screen
        // size and strategy.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View retryBut = retryView.findViewById(R.id.operate);

                retryBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        mWXSDKInstance.renderByUrl(
                                getPackageName(),
                                AppConfig.JS_SERVER_DIR + "recu-resume-skill.js",
                                null,
                                initJsonData.toString(),
                                WXViewUtils.getScreenWidth(MyResumeSkillActivity.this),
                                WXViewUtils.getScreenHeight(MyResumeSkillActivity.this),
                                WXRenderStrategy.APPEND_ASYNC
                        );
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();


        mWXSDKInstance.renderByUrl(
                getPackageName(),
                AppConfig.JS_SERVER_DIR + "recu-resume-skill.js",
                null,
                initJsonData.toString(),
                WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this),
                WXRenderStrategy.APPEND_ASYNC
        );


        this.currentUser = BizLogic.getCurrentUser();
        this.presenter = new UserPresenter(this);
        this.initWidgets();
    }


    @OnClick({R.id.action_go_back, R.id.action_save})
    public void onClick(View view) {
        // Save only asks the page to save, through "skillChange" with updateType "saveSkill"; the
        // screen closes later, when modifySkillSuccess arrives.
        if (view.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(this);
        } else if (view.getId() == R.id.action_save) {
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("updateType", "saveSkill");
            mWXSDKInstance.fireGlobalEventCallback("skillChange", dataMap);
        }
    }

    private void initWidgets() {
        // This listener replaces the one set during injection, so back taps come here rather than
        // to onClick, with the same finishing animation.
        this.actionBack.setOnClickListener(new View.OnClickListener() {    // 返回
            @Override
            public void onClick(View view) {
                AnimationUtil.finishActivityAnimation(MyResumeSkillActivity.this);
            }
        });


    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The page's root view is attached inside the injected container, under the overlay.
        resumeSkillView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Content is revealed 500 ms after render success, posted on the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mLoadingAndRetryManager.showContent();

            }
        }, 500);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // A network error shows the retry screen. Other errors are logged only when both code and
        // message are non-blank, and they are always toasted.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        } else {
            if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                umengCustomErrorLog("简历技能证书页面报错userid=" + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
            }
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }

    }


    public void clickAvater() {
        // The dialog's cancel button starts the camera and its confirm button opens the gallery.
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {
                doTakePhoto();
            }

            @Override
            public void defineClick() {
                doPickPhotoFromGallery();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "请选择证书来源"
                , SliceApp.CONTEXT.getString(R.string.text_take_photo)
                , SliceApp.CONTEXT.getString(R.string.text_pick_photo)
                , true);

    }

    @Subscribe
    public void onModifyResumeSkillEvent(AppEvent.ModifyResumeSkillEvent event) {
        // Blank and unrecognised event types fall through with no effect.
        if (StringUtil.isBlank(event.eventType)) {
            return;
        } else {
            if (event.eventType.equals("addSkillPhoto")) {
                clickAvater();
            } else if (event.eventType.equals("takePhoto")) {

                doTakePhoto();
            } else if (event.eventType.equals("selectLocalPhoto")) {

                doPickPhotoFromGallery();


            } else if (event.eventType.equals("modifySkillSuccess")) {
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                SerializableBaseMap map = new SerializableBaseMap();

                map.setMap(event.params);

                bd.putSerializable("weex_data", map);

                intent.putExtras(bd);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (event.eventType.equals("openImageBrowser")) {

                // The params must hold a String under "url"; a null or empty url opens nothing.
                String url = (String) event.params.get("url");

                if (url != null && !url.isEmpty()) {
                    startActivity(ViewImageActivity.getIntent(this, url));
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both success branches run processPhoto with a new EvidenceRequest and, once it reports
        // back, upload the file path rather than the Photo object.
        if (resultCode == RESULT_OK) {
            // 3023: photo taken with the system camera
            if (requestCode == CODE_TAKE_PHOTO) {
                // The camera branch reads mUriTemp from the base class instead of the returned
                // intent.
                processPhoto(mUriTemp, new OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {

                        uploadUserPhoto(mUriTemp.getPath());
                    }
                }, new EvidenceRequest());

            // 3021: photo picked from the local gallery
            } else if (requestCode == CODE_PICK_PHOTO) {
                Uri selectedImage = Uri.parse("file://" + getPath(this, data.getData()));
                processPhoto(selectedImage, new OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {

                        uploadUserPhoto(selectedImage.getPath());
                    }
                }, new EvidenceRequest());
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == CODE_TAKE_PHOTO) {
                // A cancelled camera capture stores false under "stytemCamera" in the app
                // preferences.
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
        }
        // The superclass handles every result after the local handling, whatever the codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void photoUploadSuccess(String path) {
        toast(SliceApp.CONTEXT.getString(R.string.upload_success));

        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The page receives the uploaded path as skillPhotoUrl with updateType addSkillPhotoUrl,
        // on the same global event that save uses.
        dataMap.put("skillPhotoUrl", path);
        dataMap.put("updateType", "addSkillPhotoUrl");
        mWXSDKInstance.fireGlobalEventCallback("skillChange", dataMap);

    }

    @Override
    public void photoUploadFail() {
        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
    }

    @Override
    public void resetAccountDialog() {

    }

    public void uploadUserPhoto(String path) {
        // Every upload from this screen uses the type "idphoto".
        presenter.uploadPhoto(path, "idphoto");
    }

    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyResumeSkillActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeSkillActivity");
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering an object Otto does not know throws IllegalArgumentException; it is
            // caught so the Weex instance and the superclass are still torn down.
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }
}
