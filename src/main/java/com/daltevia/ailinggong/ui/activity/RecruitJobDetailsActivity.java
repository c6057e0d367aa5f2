/*
 * Shows a job's details by rendering a remote Weex script into a frame layout, passing the job id
 * from the intent as initial JSON. A loading-and-retry manager shows loading before each render
 * and content after a successful render. On a network error it shows a retry view whose button
 * runs the same render again. The activity also listens on the event bus for a request to open the
 * user's resume, and both the back key and the go-back view close it with RESULT_OK.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class RecruitJobDetailsActivity extends BaseActivity implements IWXRenderListener{

    @InjectView(R.id.action_go_back) View actionBack;
    @InjectView(R.id.resume_recruit_job_detail_layout) FrameLayout recruitJobDetailView;

    /**
     * Created in onCreate with this activity as its render listener and told the activity is
     * destroyed in onDestroy.
     */
    WXSDKInstance mWXSDKInstance;
    Map<String , Object> params;
    /**
     * The initial data JSON, built once in onCreate and reused by the retry render so both send
     * the same job id.
     */
    private StringBuilder initJsonBuild;

    LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_job_detail);
        ButterKnife.inject(this);
        // Registered here and unregistered in onDestroy, so onJobDetailEvent runs only between
        // those two calls.
        BusProvider.getInstance().register(this);
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        initJsonBuild = new StringBuilder();

        // A missing extra gives 0; a jobId of 42 builds {"jobid":"42"}, with the id quoted as a
        // string.
        int jobId = getIntent().getIntExtra("jobId",0);

        initJsonBuild.append("{");
        initJsonBuild.append("\"jobid\":\"").append(jobId).append("\"");
        initJsonBuild.append("}");

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View view = retryView.findViewById(R.id.operate);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        // Same URL, data and size as the first render, so a retry repeats the
                        // original request.
                        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-jobdetail.js", null, initJsonBuild.toString(), WXViewUtils.getScreenWidth(RecruitJobDetailsActivity.this), (WXViewUtils.getScreenHeight(RecruitJobDetailsActivity.this)- DensityUtil.dip2px(RecruitJobDetailsActivity.this,82)), WXRenderStrategy.APPEND_ASYNC);

                    }
                });
            }
        });

        mLoadingAndRetryManager.showLoading();
        // The render height is the screen height less 82 dp.
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-jobdetail.js", null, initJsonBuild.toString(), WXViewUtils.getScreenWidth(this), (WXViewUtils.getScreenHeight(this)- DensityUtil.dip2px(this,82)), WXRenderStrategy.APPEND_ASYNC);

        params =new HashMap<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RecruitJobDetailsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecruitJobDetailsActivity");
    }

    @Override
    public void onDestroy(){
        try {
            // Unregistering can throw IllegalArgumentException; it is caught and logged so the
            // Weex instance is still destroyed.
            BusProvider.getInstance().unregister(this);
        }
        catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.action_go_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                // RESULT_OK goes back with an empty intent, so the caller gets no extras.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex hands over its root view here, and it is added as a child of the frame layout.
        recruitJobDetailView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height){
        // Content is shown 500 ms after the render succeeds; the Handler posts to the calling
        // thread's looper.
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
        // Only the wx_network_error code shows the retry view. Other errors show a toast, and they
        // are logged to analytics only when both code and message are non-blank.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        } else {
            if(StringUtil.isNotBlank(errCode)&&StringUtil.isNotBlank(msg)){
                umengCustomErrorLog("招聘职位详情页面报错" + "userid=" + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
            }
            Toast.makeText(this, "errCode:" + errCode +" Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onJobDetailEvent(AppEvent.JobDetailEvent event) {
        // Events with a blank type are ignored, and only "openMyResume" is acted on.
        if(StringUtil.isBlank(event.eventType)) {
            return;
        }
        if(event.eventType.equals("openMyResume")) {
            Intent toMyResume = new Intent(this, MyResumeActivity.class);
            startActivity(toMyResume);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key matches the go-back view: RESULT_OK with an empty intent, then finish;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }

    }
}
