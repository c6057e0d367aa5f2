/*
 * Hosts a Weex-rendered form for editing the job-intention part of a résumé. onCreate reads the
 * initial data from the "weex_data" extra and renders the intention script asynchronously behind a
 * loading view. The render callbacks then show the content, a retry view or an error toast.
 * Save-button presses and cities picked in MyCitySearchActivity reach the page as "expectChange"
 * global events. The page answers through Otto bus events: one opens the city search, and another
 * returns the page's params to the caller and finishes. Bus registration in onCreate is undone in
 * onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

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

public class MyResumeIntentionActivity extends PickPhotoActivity implements IWXRenderListener {

    /**
     * Request code for the city search; onActivityResult acts only on results carrying this code.
     */
    public static final int CHOOSE_ADDRESS = 1;

    @InjectView(R.id.action_go_back) View actionBack;
    @InjectView(R.id.action_save) View actionSave;

    @InjectView(R.id.resume_intention_layout) FrameLayout resumeIntentionView;

    private User currentUser;
    /**
     * Initial JSON built once in onCreate and reused when the retry button renders again.
     */
    private StringBuilder initJsonData = null;

    WXSDKInstance mWXSDKInstance;
    LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_intention);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        // Requires a SerializableBaseMap with an "initData" entry under the "weex_data" extra;
        // without it this line throws a NullPointerException.
        SerializableBaseMap serializableBaseMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        String sourceData = serializableBaseMap.getMap().get("initData").toString();
        initJsonData = new StringBuilder();
        // Swaps the final character for "}", so "abc" becomes "ab}"; an empty string throws at
        // substring(0, -1).
        initJsonData.append(sourceData.substring(0, sourceData.length() - 1));
        initJsonData.append("}");

        mWXSDKInstance = new WXSDKInstance(this);
        // Registered before rendering so the render callbacks below are delivered to this
        // activity.
        mWXSDKInstance.registerRenderListener(this);

        // The operate button in the retry view shows loading again and reruns the same render as
        // onCreate.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View operate = retryView.findViewById(R.id.operate);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        mWXSDKInstance.renderByUrl(MyResumeIntentionActivity.this.getPackageName(), AppConfig.JS_SERVER_DIR + "recu-resume-intention.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(MyResumeIntentionActivity.this), WXViewUtils.getScreenHeight(MyResumeIntentionActivity.this), WXRenderStrategy.APPEND_ASYNC);
                    }
                });
            }
        });

        // Loading stays up until onRenderSuccess or onException changes it.
        mLoadingAndRetryManager.showLoading();
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-resume-intention.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(this), WXViewUtils.getScreenHeight(this), WXRenderStrategy.APPEND_ASYNC);
        currentUser = BizLogic.getCurrentUser();
        initWidgets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("MyResumeIntentionActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeIntentionActivity");
    }

    @Override
    public void onDestroy() {
        // A failed unregister is logged and swallowed so the Weex instance is still destroyed and
        // super.onDestroy runs.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException ex) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @OnClick({R.id.action_go_back, R.id.action_save})
    public void onClick(View v) {
        if(v.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(this);
        } else if(v.getId() == R.id.action_save) {
            Map<String, Object> map = new HashMap<>();
            map.put("updateType","saveExpect");
            mWXSDKInstance.fireGlobalEventCallback("expectChange",map);
        }
    }

    /**
     * Overrides the injected back listener with one that does the same animated finish, so
     * onClick's back branch is no longer reached from this button.
     */
    private void initWidgets() {
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(MyResumeIntentionActivity.this);
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        resumeIntentionView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The content is shown 500 ms after the render succeeds, on the looper of the thread that
        // delivers this callback.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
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
        // A network error shows the retry view; any other code, blank or not, leaves the loading
        // view as it was and shows a toast.
        if(StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")){
            mLoadingAndRetryManager.showRetry();
        }else{
            // The error report is sent only when both code and message are non-blank, and it
            // carries the current user's id.
            if(StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                //上传友盟自定义错误日志
                umengCustomErrorLog("简历求职意向页面报错userid="+ BizLogic.getCurrentUser().userid+"code:"+errCode+"msg:"+msg);
            }

            Toast.makeText(this, "errCode:"+errCode+" Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onModifyResumeIntentEvent(AppEvent.ModifyResumeIntentEvent event) {
        // A blank event type is ignored, and unknown types match no branch.
        if(StringUtil.isBlank(event.eventType)) return;
        if(event.eventType.equals("saveIntentSuccess")){
            // Returns the page's params under the "weex_data" key with RESULT_OK and closes the
            // screen.
            Intent intent =new Intent();
            Bundle bundle =new Bundle();
            SerializableBaseMap tmpmap = new SerializableBaseMap();
            tmpmap.setMap(event.params);
            bundle.putSerializable("weex_data",tmpmap);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }else if(event.eventType.equals("selectPlace")) {
            // The picked city comes back through onActivityResult with request code
            // CHOOSE_ADDRESS.
            Intent toSelectAddress = new Intent(this,MyCitySearchActivity.class);
            startActivityForResult(toSelectAddress, CHOOSE_ADDRESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回修改的地址
        if (resultCode == RESULT_OK) {
            // Reached only for RESULT_OK, so a cancelled city search changes nothing; other
            // request codes match no case.
            switch (requestCode) {
                case CHOOSE_ADDRESS: {
                    // cityId falls back to 0 when the extra is absent, and a missing name is sent
                    // as null.
                    int cityId =  data.getIntExtra("cityId", 0);
                    String name =  data.getStringExtra("cityName");
                    Map<String, Object> map = new HashMap<>();
                    map.put("resumeAddress",name);
                    map.put("resumeAddressId",cityId);
                    map.put("updateType","resumeAddress");
                    mWXSDKInstance.fireGlobalEventCallback("expectChange",map);
                    break;
                }
            }
        }
        // Called for every result, so the base class can still handle results for requests it made
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
