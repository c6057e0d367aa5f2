/*
 * Hosts a Weex-rendered form for editing one work-experience entry of a résumé. onCreate reads the
 * initial data passed in the intent under "weex_data". It then starts an asynchronous render of
 * the experience script and shows a loading view until the render callbacks swap in the content or
 * a retry view. The page talks back through Otto bus events: a date request opens a date picker,
 * and the picked date, like a save-button press, goes to the page as an "experienceChange" global
 * event. A success event returns the page's params to the caller and closes the screen. The bus
 * registration made in onCreate is undone in onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Dialog;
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
import com.daltevia.ailinggong.ui.widget.bottomPicker.DatePickerDialog;
import com.daltevia.ailinggong.ui.widget.bottomPicker.DateUtil;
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

public class MyResumeExperienceActivity extends PickPhotoActivity implements IWXRenderListener {

    @InjectView(R.id.action_go_back) View actionBack;
    @InjectView(R.id.action_save) View actionSave;

    @InjectView(R.id.resume_experience_layout) FrameLayout resumeExperienceView;

    private User currentUser;
    /**
     * Holds the page's initial JSON, built once in onCreate and reused by the retry button so a
     * retry renders with the same data.
     */
    private StringBuilder initJsonData = null;

    /**
     * Keeps the most recently created date picker; each showDateDialog call replaces it.
     */
    Dialog dateDialog;
    WXSDKInstance mWXSDKInstance;
    LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume_experience);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        // Expects the caller to put a SerializableBaseMap with an "initData" entry under
        // "weex_data"; a missing extra or entry fails here with a NullPointerException.
        SerializableBaseMap serializableBaseMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        String sourceData = serializableBaseMap.getMap().get("initData").toString();
        initJsonData = new StringBuilder();
        // Replaces the last character of the data with a closing brace, so "abc" becomes "ab}". An
        // empty string makes substring(0, -1) throw.
        initJsonData.append(sourceData.substring(0, sourceData.length() - 1));
        initJsonData.append("}");

        // The listener is registered before renderByUrl so that onViewCreated, onRenderSuccess and
        // onException reach this activity.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        // The retry view's operate button shows the loading view again and repeats the render call
        // below with the same script, data and screen size.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View operate = retryView.findViewById(R.id.operate);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        mWXSDKInstance.renderByUrl(MyResumeExperienceActivity.this.getPackageName(), AppConfig.JS_SERVER_DIR + "recu-resume-experience.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(MyResumeExperienceActivity.this), WXViewUtils.getScreenHeight(MyResumeExperienceActivity.this), WXRenderStrategy.APPEND_ASYNC);
                    }
                });
            }
        });

        // Loading is shown first; onRenderSuccess or onException later replaces it.
        mLoadingAndRetryManager.showLoading();
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-resume-experience.js", null, initJsonData.toString(), WXViewUtils.getScreenWidth(this), WXViewUtils.getScreenHeight(this), WXRenderStrategy.APPEND_ASYNC);
        currentUser = BizLogic.getCurrentUser();
        initWidgets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the same page name so the analytics
        // library can pair them.
        MobclickAgent.onPageStart("MyResumeExperienceActivity"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeExperienceActivity");
    }

    @Override
    public void onDestroy() {
        // If the bus refuses to unregister this object, the IllegalArgumentException is only
        // logged, so the Weex instance is still destroyed and super.onDestroy still runs.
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
            map.put("updateType","saveExperience");
            mWXSDKInstance.fireGlobalEventCallback("experienceChange",map);
        }
    }

    /**
     * Replaces the back button's click listener set during injection. Both listeners finish with
     * the same animation, so this button no longer reaches onClick's back branch.
     */
    private void initWidgets() {
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(MyResumeExperienceActivity.this);
            }
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        resumeExperienceView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // The content appears 500 ms after a successful render rather than at once; the Handler
        // binds to the looper of the thread running this callback.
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
        // Only the "wx_network_error" code switches to the retry view. Every other code, including
        // a null or blank one, leaves the loading view as it was and shows a toast.
        if(StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")){
            mLoadingAndRetryManager.showRetry();
        }else{
            // The custom error report is sent only when both the code and the message are
            // non-blank, and it includes the current user's id.
            if(StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                //上传友盟自定义错误日志
                umengCustomErrorLog("简历工作经历页面报错userid="+ BizLogic.getCurrentUser().userid+"code:"+errCode+"msg:"+msg);
            }

            Toast.makeText(this, "errCode:"+errCode+" Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onModifyResumeExperienceEvent(AppEvent.ModifyResumeExperienceEvent event) {
        // Blank event types are ignored; an unknown non-blank type matches no branch and does
        // nothing.
        if(StringUtil.isBlank(event.eventType)) return;
        if(event.eventType.equals("selectEnterDate")) {
            // The 1 and 2 passed here decide whether the picked date is sent as the enter date or
            // the leave date.
            showDateDialog(1);
        } else if(event.eventType.equals("selectLeaveDate")) {
            showDateDialog(2);
        } else if(event.eventType.equals("modifyExperienceSuccess")){
            // Sends the page's params back under the same "weex_data" key this activity reads its
            // input from, then closes with RESULT_OK.
            Intent intent =new Intent();
            Bundle bundle =new Bundle();
            SerializableBaseMap tmpmap = new SerializableBaseMap();
            tmpmap.setMap(event.params);
            bundle.putSerializable("weex_data",tmpmap);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 选择日期
     * @param dateType 1:开始日期; 2:结束日期
     */
    private void showDateDialog(final int dateType) {
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this).setOnDateSelectedListener(
                new DatePickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDateSelected(int[] date) {
                        // Month and day values below 10 get a leading zero, so month 3 and day 7
                        // give "-03-07" while 12 stays "12"; the year is used as is.
                        String data = date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]);
                        Map<String, Object> map = new HashMap<>();
                        map.put("workdate",data);
                        // A dateType other than 1 or 2 would send the date with no updateType.
                        if(dateType == 1) {
                            map.put("updateType","resumeWorkEnterDate");
                        } else if(dateType == 2) {
                            map.put("updateType","resumeWorkLeaveDate");
                        }
                        mWXSDKInstance.fireGlobalEventCallback("experienceChange",map);
                    }
                });
        // The maximum year set here is replaced two lines below by the current year.
        builder.setMinYear(1900).setMaxYear(2050);

        builder.setMaxYear(DateUtil.getYear());
        // Elements 1 and 2 of the parsed current date become the upper bounds for month and day,
        // and today is parsed again for each call.
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday()).get(1));
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday()).get(2));

        dateDialog = builder.create();
        dateDialog.show();
    }
}
