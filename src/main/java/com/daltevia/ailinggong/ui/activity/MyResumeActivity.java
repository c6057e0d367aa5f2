/*
 * Shows the signed-in user's resume by rendering a Weex script into a container behind a loading
 * and retry overlay. Taps inside the rendered page reach this activity as bus events. Each event
 * opens the matching edit screen, passing the page's parameters under "weex_data". When an edit
 * screen returns OK, the changed data is sent back to the page as an "infoChange" global event.
 * The views must be injected before the render starts, because the render callbacks add to
 * resumeDetailView. The bus is registered in onCreate and unregistered in onDestroy.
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
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.AnimationUtil;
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

/**
 * <p/>
 * 我的简历展示详细信息页面
 * <p/>
 */
public class MyResumeActivity extends PickPhotoActivity implements IWXRenderListener {

    /**
     * Bound by ButterKnife.inject in onCreate; resumeDetailView is the parent that receives the
     * Weex root view in onViewCreated.
     */
    @InjectView(R.id.action_go_back) View actionBack;
    @InjectView(R.id.resume_detail_layout) FrameLayout resumeDetailView;

    /**
     * Created once in onCreate with this activity as its render listener, and released in
     * onDestroy.
     */
    WXSDKInstance mWXSDKInstance;
    /**
     * Switches the screen between the loading, content and retry states; only a Weex network error
     * leads to the retry state.
     */
    LoadingAndRetryManager mLoadingAndRetryManager;

    private User currentUser;
    private NotificationPresenter notificationPresenter;

    /**
     * Request codes for startActivityForResult; onActivityResult matches them to pick which resume
     * section and update type to report to the page.
     */
    public static final int UPDATE_USERINFO = 10000;
    public static final int UPDATE_EXPERIENCE = 10001;
    public static final int UPDATE_SKILL = 10002;
    public static final int UPDATE_INTRODUCTION = 10003;
    public static final int UPDATE_INTENTION = 10004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resume);
        // Must come after setContentView, because the views are looked up in that layout.
        ButterKnife.inject(this);
        // Needed for the @Subscribe handler below to receive MyResumeViewEvent.
        BusProvider.getInstance().register(this);

        mWXSDKInstance = new WXSDKInstance(this);
        // Routes onViewCreated, onRenderSuccess and onException on this instance to this activity.
        mWXSDKInstance.registerRenderListener(this);

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                // The retry layout must contain a view with id operate; tapping it shows loading
                // again and repeats the first render.
                View operate = retryView.findViewById(R.id.operate);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        // Uses the same script and size as the render in onCreate, so a change to
                        // one must be made to the other.
                        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-my-resume.js", null, null,
                                WXViewUtils.getScreenWidth(MyResumeActivity.this),
                                WXViewUtils.getScreenHeight(MyResumeActivity.this) - DensityUtil.dip2px(MyResumeActivity.this, 84),
                                WXRenderStrategy.APPEND_ASYNC);
                    }
                });
            }
        });
        mLoadingAndRetryManager.showLoading();
        // Width is the full screen width. Height is the screen height minus
        // DensityUtil.dip2px(84); for example, 1920 px with dip2px returning 252 gives 1668 px.
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-my-resume.js", null, null,
                WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this) - DensityUtil.dip2px(this, 84),
                WXRenderStrategy.APPEND_ASYNC);

        currentUser = BizLogic.getCurrentUser();
        initWidgets();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer; onPause ends it under the same page name, so the two
        // names must match.
        MobclickAgent.onPageStart("MyResumeActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyResumeActivity");
    }

    @Override
    public void onDestroy() {
        try {
            // Otto throws IllegalArgumentException when this object has no registered handlers, so
            // the error is logged instead of crashing the teardown.
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        // Releases the Weex instance before the activity itself is destroyed.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }


    /**
     * ButterKnife binds this method to the back button. initWidgets runs after inject and sets a
     * new listener on the same view, which finishes with the same animation.
     */
    @OnClick({R.id.action_go_back})
    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            AnimationUtil.finishActivityAnimation(this);
        }
    }

    /**
     * Called at the end of onCreate, so this listener replaces the one inject attached to the same
     * view.
     */
    private void initWidgets() {
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.finishActivityAnimation(MyResumeActivity.this);
            }
        });
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex supplies its root view here; adding it to the container is what makes the resume
        // visible behind the overlay.
        resumeDetailView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Switches to content 500 ms after the render succeeds. The Handler is bound to the looper
        // of the thread this callback runs on.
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
        // Only the exact code "wx_network_error" shows the retry view; any other error leaves the
        // overlay unchanged and shows a toast.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        } else {
            if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                // Sends an error log that includes the current user's id, only when both the code
                // and the message are non-blank.
                umengCustomErrorLog("我的简历页面报错" + "userid=" + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
            }
            // The toast is shown even when the code or message is blank, so either may appear as
            // "null" in the text.
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Event types are matched exactly; a blank or unknown type is ignored. Each known type opens
     * its edit screen with its own request code, so the result is routed back to the right case.
     */
    @Subscribe
    public void onUpdateBankViewEvent(AppEvent.MyResumeViewEvent event) {

        if (!StringUtil.isBlank(event.eventType)) {
            if (event.eventType.equals("updateUserinfo")) {
                Intent intent = new Intent(this, MyResumeUserInfoActivity.class);
                Bundle bundle = new Bundle();
                // The parameter map is wrapped so it can be stored in the Bundle as a
                // Serializable; the edit screens return their data under the same "weex_data" key.
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(event.params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_USERINFO);
            } else if (event.eventType.equals("updateExperience")) {
                Intent intent = new Intent(this, MyResumeExperienceActivity.class);
                Bundle bundle = new Bundle();
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(event.params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_EXPERIENCE);
            } else if (event.eventType.equals("updateSkill")) {
                Intent intent = new Intent(this, MyResumeSkillActivity.class);
                Bundle bundle = new Bundle();
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(event.params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_SKILL);
            } else if (event.eventType.equals("updateIntroduction")) {
                Intent intent = new Intent(this, MyResumeIntroductionActivity.class);
                Bundle bundle = new Bundle();
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(event.params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_INTRODUCTION);
            } else if (event.eventType.equals("updateIntention")) {
                Intent intent = new Intent(this, MyResumeIntentionActivity.class);
                Bundle bundle = new Bundle();
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(event.params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_INTENTION);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed edit sends nothing back, so the page keeps its current data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPDATE_USERINFO:

                    // The returned intent must carry a "weex_data" map containing "initData"; the
                    // experience and skill cases also need "updateType".
                    Bundle userInfoBundle = data.getExtras();
                    SerializableBaseMap infoSerializableBaseMap = (SerializableBaseMap) userInfoBundle.get("weex_data");
                    Map<String, Object> userInfoMap = infoSerializableBaseMap.getMap();
                    String userinfoData = userInfoMap.get("initData").toString();
                    Map<String, Object> params = new HashMap<>();
                    params.put("resumeInfo", userinfoData);
                    params.put("updateType", "resumeUserinfo");
                    // Each case sends "infoChange" with a section-specific data key (resumeInfo,
                    // resumeExp, resumeSkill, resumeIntro, resumeIntent) and an updateType the
                    // page acts on.
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", params);

                    break;
                case UPDATE_EXPERIENCE:

                    Bundle experienceBundle = data.getExtras();
                    SerializableBaseMap exSerializableBaseMap = (SerializableBaseMap) experienceBundle.get("weex_data");
                    Map<String, Object> expMap = exSerializableBaseMap.getMap();
                    String expData = expMap.get("initData").toString();
                    String updateType = expMap.get("updateType").toString();
                    Map<String, Object> expParams = new HashMap<>();
                    expParams.put("resumeExp", expData);
                    // Turns the edit screen's add, modify or delete into the page's update type;
                    // for example, "modify" becomes "modifyResumeExp". Any other value leaves
                    // updateType out of the event.
                    if (updateType.equals("add")) {
                        expParams.put("updateType", "addResumeExp");
                    } else if (updateType.equals("modify")) {
                        expParams.put("updateType", "modifyResumeExp");
                    } else if (updateType.equals("delete")) {
                        expParams.put("updateType", "deleteResumeExp");
                    }
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", expParams);

                    break;
                case UPDATE_SKILL:

                    Bundle skillBundle = data.getExtras();
                    SerializableBaseMap skillSerializableBaseMap = (SerializableBaseMap) skillBundle.get("weex_data");
                    Map<String, Object> skillMap = skillSerializableBaseMap.getMap();
                    String skillData = skillMap.get("initData").toString();
                    String updateSkillType = skillMap.get("updateType").toString();
                    Map<String, Object> skillParams = new HashMap<>();
                    skillParams.put("resumeSkill", skillData);
                    // Same mapping as for experience, with Skill names; for example, "delete"
                    // becomes "deleteResumeSkill".
                    if (updateSkillType.equals("add")) {
                        skillParams.put("updateType", "addResumeSkill");
                    } else if (updateSkillType.equals("modify")) {
                        skillParams.put("updateType", "modifyResumeSkill");
                    } else if (updateSkillType.equals("delete")) {
                        skillParams.put("updateType", "deleteResumeSkill");
                    }
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", skillParams);

                    break;
                case UPDATE_INTRODUCTION:

                    Bundle introBundle = data.getExtras();
                    SerializableBaseMap introSerializableBaseMap = (SerializableBaseMap) introBundle.get("weex_data");
                    Map<String, Object> introMap = introSerializableBaseMap.getMap();
                    String introData = introMap.get("initData").toString();
                    Map<String, Object> introParams = new HashMap<>();
                    introParams.put("resumeIntro", introData);
                    // Introduction and intention edits carry no add, modify or delete, so each
                    // sends one fixed update type.
                    introParams.put("updateType", "resumeIntro");
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", introParams);

                    break;
                case UPDATE_INTENTION:

                    Bundle intentBundle = data.getExtras();
                    SerializableBaseMap intentSerializableBaseMap = (SerializableBaseMap) intentBundle.get("weex_data");
                    Map<String, Object> intentMap = intentSerializableBaseMap.getMap();
                    String intentData = intentMap.get("initData").toString();
                    Map<String, Object> intentParams = new HashMap<>();
                    intentParams.put("resumeIntent", intentData);
                    intentParams.put("updateType", "resumeIntent");
                    mWXSDKInstance.fireGlobalEventCallback("infoChange", intentParams);

                    break;
            }
        }
    }
}
