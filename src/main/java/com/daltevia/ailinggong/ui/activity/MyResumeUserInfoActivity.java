/*
 * Hosts a Weex-rendered resume basic-info form inside a FrameLayout and serves as its native side.
 * onCreate reads the initial JSON from the intent, renders a remote script into the layout behind
 * a loading and retry overlay, and registers on the event bus. The script's requests arrive as
 * ModifyResumeInfoEvent and open the photo picker, the date dialog or the city search. Their
 * results, and uploaded avatar URLs, go back to the script as infoChange global events tagged with
 * an updateType. A saveInfoSuccess event hands its params to the caller and finishes the activity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Dialog;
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
import com.daltevia.ailinggong.ui.widget.bottomPicker.DatePickerDialog;
import com.daltevia.ailinggong.ui.widget.bottomPicker.DateUtil;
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

/**
 * Extends PickPhotoActivity for the camera and gallery flows and their processPhoto step,
 * implements IUserView for photo upload results, and implements IWXRenderListener for Weex render
 * callbacks.
 */
public class MyResumeUserInfoActivity extends PickPhotoActivity implements IUserView,IWXRenderListener {

    @InjectView(R.id.action_go_back)
    View actionBack;

    @InjectView(R.id.action_save)
    View actionSave;

    @InjectView(R.id.resume_userinfo_layout)
    FrameLayout resumeUserinfoView;

    private User currentUser;
    private UserPresenter presenter;
    /**
     * Holds the initial JSON passed to every render call, retries included, so it must be built
     * before the first render.
     */
    private StringBuilder initJsonData=null;

    LoadingAndRetryManager mLoadingAndRetryManager;
    WXSDKInstance mWXSDKInstance;

    /**
     * Request codes for the city search screen; onActivityResult uses them to tell the home
     * address result from the domicile result.
     */
    public static final int CHOOSE_ADDRESS = 1;
    public static final int CHOOSE_DOMICILE = 2;
    Dialog dateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_userinfo);
        // Injection must run before initWidgets and the render callbacks, which use the bound
        // views.
        ButterKnife.inject(this);
        // Registered here and unregistered in onDestroy, so ModifyResumeInfoEvents reach this
        // activity between those two calls.
        BusProvider.getInstance().register(this);

        // Expects the intent extras to hold a SerializableBaseMap under weex_data with an initData
        // entry; without them this line or the next throws a NullPointerException.
        SerializableBaseMap serializableBaseMap= (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        String sourceData=serializableBaseMap.getMap().get("initData").toString();
        initJsonData =new StringBuilder();
        // Replaces the last character of the text with a closing brace, e.g. "{name:x," becomes
        // "{name:x}"; the text needs at least one character.
        initJsonData.append(sourceData.substring(0,sourceData.length()-1));
        initJsonData.append("}");

        // The listener must be registered before rendering so onViewCreated, onRenderSuccess and
        // onException reach this activity.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                // The retry view must contain a view with id operate; clicking it shows loading
                // again and repeats the same render with the same URL and data.
                View retryBtn = retryView.findViewById(R.id.operate);
                retryBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR+"recu-resume-info.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(MyResumeUserInfoActivity.this),
                                WXViewUtils.getScreenHeight(MyResumeUserInfoActivity.this), WXRenderStrategy.APPEND_ASYNC);
                    }
                });
            }
        });
        // Loading stays visible until onRenderSuccess shows the content, or until onException
        // switches to the retry view on a network error.
        mLoadingAndRetryManager.showLoading();
        // The rendered root view is not returned here; it arrives later through onViewCreated.
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR+"recu-resume-info.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this), WXRenderStrategy.APPEND_ASYNC);

        currentUser = BizLogic.getCurrentUser();
        presenter = new UserPresenter(this);

        initWidgets();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyResumeUserInfoActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeUserInfoActivity");
    }

    @Override
    public void onDestroy() {
        // Otto throws IllegalArgumentException when unregistering an object it does not hold;
        // catching it lets the rest of destruction still run.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }



    /**
     * Back finishes with the exit animation. Save does not store anything itself: it asks the
     * script through an infoChange event with updateType saveUserInfo, and the activity closes
     * only once a saveInfoSuccess bus event arrives.
     */
    @OnClick({R.id.action_go_back, R.id.action_save})
    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(MyResumeUserInfoActivity.this);
        }else if (view.getId() == R.id.action_save){
            Map<String,Object> params = new HashMap<>();
            params.put("updateType","saveUserInfo");
            mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
        }
    }


    private void initWidgets() {
        // Replaces the back listener set during injection; both end the activity in the same way.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtil.finishActivityAnimation(MyResumeUserInfoActivity.this);
            }
        });

    }



    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Places the root view built by Weex into the layout container.
        resumeUserinfoView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Waits 500 ms after a successful render before hiding the loading view; the Handler posts
        // to the looper of the thread that created it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingAndRetryManager.showContent();
            }
        },500);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Only the wx_network_error code leads to the retry view; any other error, a blank code
        // included, shows a toast instead.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")){
            mLoadingAndRetryManager.showRetry();
        }else{
            // An analytics error report is sent only when both the code and the message are
            // non-blank, while the toast appears in every non-network case.
            if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                umengCustomErrorLog("简历基本信息页面报错userid=" + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
            }
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * The dialog's cancel action starts the camera and its confirm action opens the gallery; both
     * results come back through onActivityResult.
     */
    public void clickAvater() {

        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {
                doTakePhoto();
            }

            @Override
            public void defineClick() {
                doPickPhotoFromGallery();
            }
        }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.text_avater_source), SliceApp.CONTEXT.getString(R.string.text_take_photo), SliceApp.CONTEXT.getString(R.string.text_pick_photo), true);
    }


    @Subscribe
    public void onModifyResumeInfoEvent(AppEvent.ModifyResumeInfoEvent event) {
        // Blank event types are ignored, and an unknown type matches no branch and has no effect.
        if (StringUtil.isBlank(event.eventType))return;
        if (event.eventType.equals("selectPhoto")){
            clickAvater();
        }else if(event.eventType.equals("takePhoto")){
            doTakePhoto();
        }else if(event.eventType.equals("selectLocalPhoto")){
            doPickPhotoFromGallery();
        }else if(event.eventType.equals("selectBrithdate")){
            showDateDialog();
        }else if(event.eventType.equals("selectAddress")){
            // Both address kinds open the same city search screen; only the request code tells
            // their results apart.
            Intent myCitySearchActivity = new Intent(MyResumeUserInfoActivity.this, MyCitySearchActivity.class);
            startActivityForResult(myCitySearchActivity,CHOOSE_ADDRESS);
        }else if(event.eventType.equals("selectDomicile")){
            Intent myCitySearchActivity = new Intent(MyResumeUserInfoActivity.this, MyCitySearchActivity.class);
            startActivityForResult(myCitySearchActivity,CHOOSE_DOMICILE);
        }else if(event.eventType.equals("saveInfoSuccess")){
            // Passes the script's params back to the caller under the same weex_data key this
            // activity read its own input from, then finishes with RESULT_OK.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SerializableBaseMap tmpmap=new SerializableBaseMap();
            tmpmap.setMap(event.params);
            bundle.putSerializable("weex_data", tmpmap);
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are processed, a cancel matters only for the camera, and super
        // runs afterwards for every result.
        if (resultCode == RESULT_OK) {
            // 3023: photo taken with the camera
            if (requestCode == CODE_TAKE_PHOTO) {
                // Once processPhoto reports completion, the file at the inherited mUriTemp path is
                // uploaded as the avatar.
                processPhoto(mUriTemp, new PickPhotoActivity.OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        uploadUserPhoto(mUriTemp.getPath());
                    }
                }, new EvidenceRequest());
            // 3021: photo picked from the gallery
            }else if (requestCode == CODE_PICK_PHOTO){
                 final Uri selectedImage = Uri.parse("file://" + getPath(this,data.getData()));
                processPhoto(selectedImage, new PickPhotoActivity.OnImageProcessedListener() {
                    @Override
                    public void onImageProcessed(Photo photo) {
                        uploadUserPhoto(selectedImage.getPath());
                    }
                }, new EvidenceRequest());
            }else if (requestCode==CHOOSE_ADDRESS){
                // A missing cityId defaults to 0; the name and id go to the script together with
                // updateType resumeAddress.
                int cityId = data.getIntExtra("cityId", 0);
                String cityName = data.getStringExtra("cityName");
                Map<String,Object> params = new HashMap<>();
                params.put("resumeAddress",cityName);
                params.put("resumeAddressId",cityId);
                params.put("updateType","resumeAddress");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }else if (requestCode==CHOOSE_DOMICILE){
                // Same as the address case, but the values go under the resumeDomicile keys.
                int cityId = data.getIntExtra("cityId", 0);
                String cityName = data.getStringExtra("cityName");
                Map<String,Object> params = new HashMap<>();
                params.put("resumeDomicile",cityName);
                params.put("resumeDomicileId",cityId);
                params.put("updateType","resumeDomicile");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == CODE_TAKE_PHOTO) {
                SliceApp.PREF.putBoolean("stytemCamera", false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    public void uploadUserPhoto(String photo) {
        // Uploads with type avatar; photoUploadSuccess and photoUploadFail below are this
        // activity's side of the IUserView upload result.
        presenter.uploadPhoto(photo, "avatar");
    }

    @Override
    public void photoUploadSuccess(String url) {
        toast(SliceApp.CONTEXT.getString(R.string.upload_success));
        // The script receives the uploaded URL as resumePhotoUrl through an infoChange event.
        Map<String,Object> params = new HashMap<>();
        params.put("resumePhotoUrl",url);
        params.put("updateType","resumePhotoUrl");
        mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
    }

    @Override
    public void photoUploadFail() {
        toast(SliceApp.CONTEXT.getString(R.string.upload_failed));
    }

    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void resetAccountDialog() {

    }






    private void showDateDialog() {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        // The 2050 maximum is overridden on the next line, so the latest selectable date is today:
        // the current year, plus the month and day taken from the second and third parts of
        // today's parsed date.
        builder.setMinYear(1900).setMaxYear(2050);
        builder.setMaxYear(DateUtil.getYear());
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));
        builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int[] dates) {
                // Formats as year-month-day with month and day zero-padded to two digits, e.g.
                // {1990, 3, 7} gives 1990-03-07 and {1990, 11, 25} gives 1990-11-25.
                String result = dates[0] + "-" + (dates[1] > 9 ? dates[1] : "0" + dates[1]) + "-" + (dates[2] > 9 ? dates[2] : "0" + dates[2]);
                Map<String,Object> params = new HashMap<>();
                params.put("resumeBirthdate",result);
                params.put("updateType","resumeBirthdate");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }

            @Override
            public void onCancel() {
            }
        });
        // A new dialog is built for every request and stored in dateDialog, replacing any earlier
        // reference.
        dateDialog = builder.create();
        dateDialog.show();
    }




}
