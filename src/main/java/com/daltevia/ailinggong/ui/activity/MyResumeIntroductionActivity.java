/*
 * Hosts a Weex-rendered editor for the resume self-introduction and feeds it init data passed in
 * by the caller. onCreate registers on the Otto bus, builds the init JSON, creates the
 * WXSDKInstance and starts rendering behind a loading overlay. The render callbacks then attach
 * the page's view and either reveal the content or show a retry screen. Save does not close the
 * screen: it fires a global event into the page, and the activity finishes with RESULT_OK only
 * when a modifyIntroSuccess event arrives on the bus. onDestroy undoes the bus registration and
 * the Weex instance.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MyResumeIntroductionActivity extends PickPhotoActivity implements IWXRenderListener {

    @InjectView(R.id.action_go_back)
    View actionBack;

    @InjectView(R.id.action_save)
    View actionSave;
    @InjectView(R.id.resume_introduction_layout)
    FrameLayout resumeIntroductionView;
    private User currentUser;
    WXSDKInstance mWXSDKInstance;
    LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Built once in onCreate and passed unchanged to the first render and to every retry.
     */
    private StringBuilder initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_introduction);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // The launching intent must carry a SerializableBaseMap under "weex_data" whose map holds
        // "initData"; if either is absent this throws and onCreate stops.
        SerializableBaseMap serializableMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        String params = serializableMap.getMap().get("initData").toString();

        initJsonData = new StringBuilder();
        // Whatever the last character is, it is replaced by a closing brace, so "{id=5}" comes out
        // as "{id=5}" again. An empty initData makes substring(0, -1) throw.
        initJsonData.append(params.substring(0, params.length() - 1));
        initJsonData.append("}");


        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        // The operate button on the retry view shows loading again and repeats the initial render
        // call with the same URL, data, screen size and APPEND_ASYNC strategy.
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
                                AppConfig.JS_SERVER_DIR+"recu-resume-introduction.js",
                                null,
                                initJsonData.toString(),
                                WXViewUtils.getScreenWidth(MyResumeIntroductionActivity.this),
                                WXViewUtils.getScreenHeight(MyResumeIntroductionActivity.this),
                                WXRenderStrategy.APPEND_ASYNC
                        );
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();


        mWXSDKInstance.renderByUrl(
                getPackageName(),
                AppConfig.JS_SERVER_DIR+"recu-resume-introduction.js",
                null,
                initJsonData.toString(),
                WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this),
                WXRenderStrategy.APPEND_ASYNC
        );


        this.currentUser = BizLogic.getCurrentUser();
        this.initWidgets();
    }


    @OnClick({R.id.action_go_back,R.id.action_save})
    public void onClick(View view) {
        // Back finishes with the shared animation. Save only sends the "selfIntroduceChange"
        // global event with updateType "saveSelfIntroduce" to the page and leaves the screen open.
        if (view.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(this);
        }else if(view.getId() == R.id.action_save){
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("updateType", "saveSelfIntroduce");
            mWXSDKInstance.fireGlobalEventCallback("selfIntroduceChange", dataMap);
        }
    }

    private void initWidgets() {
        // This listener replaces the one set during injection, so back taps land here rather than
        // in onClick, and both finish the screen the same way.
        this.actionBack.setOnClickListener(new View.OnClickListener() {    // 返回
            @Override
            public void onClick(View view) {
                AnimationUtil.finishActivityAnimation(MyResumeIntroductionActivity.this);
            }
        });

    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The page's root view goes into the injected FrameLayout, under the loading overlay.
        resumeIntroductionView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The content is revealed 500 ms after render success through a Handler on the calling
        // thread's looper.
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
        // Only "wx_network_error" leads to the retry screen. Any other error, including a blank
        // code, leaves the overlay unchanged, is logged when both code and message are non-blank,
        // and is always shown in a toast.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        } else {
            if(StringUtil.isNotBlank(errCode)&&StringUtil.isNotBlank(msg)){
                umengCustomErrorLog("简历自我介绍页面报错userid="+BizLogic.getCurrentUser().userid+"code:"+errCode+"msg:"+msg);
            }
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }

    }

    @Subscribe
    public void onModifyResumeIntroEvent(AppEvent.ModifyResumeIntroEvent event) {
        // Blank event types are ignored, and so is any type other than "modifyIntroSuccess".
        if(StringUtil.isBlank(event.eventType)){
            return;
        }else {
            if(event.eventType.equals("modifyIntroSuccess")){
                // The event params are wrapped under the same "weex_data" key this activity reads
                // on start, so the caller receives them as the RESULT_OK data.
                Intent intent = new Intent();
                Bundle bd = new Bundle();
                SerializableBaseMap map = new SerializableBaseMap();

                map.setMap(event.params);

                bd.putSerializable("weex_data", map);

                intent.putExtras(bd);
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyResumeIntroductionActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeIntroductionActivity");
    }

    @Override
    public void onDestroy() {
        try {
            // Otto throws IllegalArgumentException when an object that is not registered is
            // unregistered; the exception is caught and logged so teardown continues.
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
