/*
 * Shows a job list drawn by a Weex instance from a remote script, placed in a FrameLayout and
 * wrapped by a loading/retry manager, with a keyword search bar, a resume shortcut and a first-run
 * guide. onCreate starts the render, onViewCreated attaches the rendered view, and onRenderSuccess
 * or onException decides between content, retry and an error toast. User actions reach the page as
 * "taskListChange" global events whose updateType is keywordSearch, cityChange or jobChange.
 * Requests from the page arrive as JobListEvent on the Otto bus and open the city picker or a job
 * detail, whose results come back through onActivityResult.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.ui.widget.tips.ShowTipsBuilder;
import com.daltevia.ailinggong.ui.widget.tips.ShowTipsView;
import com.daltevia.ailinggong.ui.widget.tips.ShowTipsViewInterface;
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

public class RecruitJobsActivity extends BaseActivity implements IWXRenderListener,ShowTipsViewInterface {


    /**
     * Request codes passed to startActivityForResult in onJoblistEvent and matched again in
     * onActivityResult.
     */
    public final static int CHOOSE_ADDRESS = 1;
    public final static int GO_JOB_DETAIL = 2;

    @InjectView(R.id.action_go_back)
    View actionBack;

    @InjectView(R.id.action_search)
    ImageView actionSearch;

    @InjectView(R.id.action_jianli)
    ImageView actionJianli;

    @InjectView(R.id.resume_recruit_jobs_layout)
    FrameLayout recruitJobsView;

    @InjectView(R.id.jobs_search_layout)
    FrameLayout jobSearchView;

    @InjectView(R.id.et_search_job)
    EditText searchJob;

    @InjectView(R.id.cacel_search)
    TextView cacelSearch;

    @InjectView(R.id.resume_guide_layout)
    FrameLayout resumeGuideView;

    LoadingAndRetryManager mLoadingAndRetryManager;

    WXSDKInstance mWXSDKInstance;

    /**
     * One map reused for every keyword search; both keys are overwritten on each call, so the same
     * object is fired each time.
     */
    Map<String, Object> params;

    /**
     * Its contents are passed as the initial data of the render, both on first load and on retry.
     */
    private StringBuilder initJsonBuild;

    private User currentUser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_jobs);
        // Must run before initWidgets and the first-run check, which dereference the injected
        // fields.
        ButterKnife.inject(this);
        // Registration lets onJoblistEvent receive bus events; onDestroy undoes it.
        BusProvider.getInstance().register(this);
        mWXSDKInstance = new WXSDKInstance(this);
        // Registered before any renderByUrl call so that the view, success and exception callbacks
        // reach this activity.
        mWXSDKInstance.registerRenderListener(this);
        initJsonBuild = new StringBuilder();
        // The retry view's operate button shows the loading view again and repeats the first
        // render with the same script, size and strategy.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this,  new  OnLoadingAndRetryListener(){
  
                @Override
                public  void  setRetryEvent( View retryView) {
                    View  operate = retryView.findViewById(R.id.operate);
                    operate.setOnClickListener( new  View.OnClickListener() {
  
                        @Override
                        public  void  onClick( View v) {
                            mLoadingAndRetryManager.showLoading();
                            mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-joblist.js", null,
                                    initJsonBuild.toString(), WXViewUtils.getScreenWidth(RecruitJobsActivity.this), WXViewUtils.getScreenHeight(RecruitJobsActivity.this)-DensityUtil.dip2px(RecruitJobsActivity.this,82), WXRenderStrategy.APPEND_ASYNC);
                        }
                    });
                }
                
            });
        mLoadingAndRetryManager.showLoading();
        // The render height is the screen height minus 82dp, which is 246 pixels at a density of
        // 3.0, so a 1920-pixel screen gets 1674.
        mWXSDKInstance.renderByUrl(getPackageName(), AppConfig.JS_SERVER_DIR + "recu-joblist.js", null,
                initJsonBuild.toString(), WXViewUtils.getScreenWidth(this), WXViewUtils.getScreenHeight(this)-DensityUtil.dip2px(this,82), WXRenderStrategy.APPEND_ASYNC);

        currentUser = BizLogic.getCurrentUser();
        // params must exist before initWidgets attaches the TextWatcher, whose keywordSearchJob
        // call writes into it.
        params = new HashMap<String, Object>();

        initWidgets();

        // The flag reads as true until something stores it, so a fresh install shows the guide and
        // hides the resume button until the guide is tapped.
        boolean if_first = SliceApp.PREF.getBoolean("IF_FIRST", true);
        if(if_first){
            actionJianli.setVisibility(View.INVISIBLE);
            resumeGuideView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the foreground
        // period.
        MobclickAgent.onPageStart("RecruitJobsActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecruitJobsActivity");
    }

    @Override
    public void onDestroy() {
        // Otto throws IllegalArgumentException for an object it does not hold; catching it lets
        // the Weex instance and super.onDestroy still run.
        try {
            BusProvider.getInstance().unregister(this);
        }catch (IllegalArgumentException ex){
            Log.d("daltevia","Missing event handler for an annotated method" );
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the same five ids that the view injector wires, branching on the id of the clicked
     * view.
     */
    @OnClick({R.id.action_go_back,R.id.action_search, R.id.action_jianli, R.id.cacel_search,R.id.resume_guide_layout})
    public void onClick(View view){
        if (view.getId() == R.id.action_go_back){
            AnimationUtil.finishActivityAnimation(this);
        }else if (view.getId() == R.id.action_search){
            // Entering search mode hides both action icons and shows the search bar; the
            // cacel_search branch reverses exactly these three changes.
            actionSearch.setVisibility(View.GONE);
            actionJianli.setVisibility(View.GONE);
            jobSearchView.setVisibility(View.VISIBLE);

        }else if (view.getId() == R.id.action_jianli){
            startActivity(new Intent(this,MyResumeActivity.class));
        }else if (view.getId() == R.id.cacel_search){
            actionSearch.setVisibility(View.VISIBLE);
            actionJianli.setVisibility(View.VISIBLE);
            jobSearchView.setVisibility(View.GONE);
        }else if (view.getId() == R.id.resume_guide_layout){
            resumeGuideView.setVisibility(View.GONE);
            actionJianli.setVisibility(View.VISIBLE);
            // Storing false makes the check in the next onCreate skip the guide.
            SliceApp.PREF.putBoolean("IF_FIRST", false);
        }

    }

    private void initWidgets(){
        // Replaces the listener the injector set, so tapping this view calls finish() directly
        // instead of the animated branch in onClick.
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchJob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compound drawables come in left, top, right, bottom order, so index 2 is the
                // clear icon that onTextChanged adds on the right.
                Drawable drawable = searchJob.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // Hit-tests the right icon: with a width of 600, right padding 20 and an icon 40
                // wide, only touches with x above 540 clear the text. Returning false still lets
                // the EditText handle the touch itself.
                if (event.getX() > searchJob.getWidth()
                        - searchJob.getPaddingRight()
                        - drawable.getIntrinsicWidth()){
                    // Clearing triggers onTextChanged, which removes the clear icon and fires a
                    // search with an empty keyword.
                    searchJob.setText("");
                }
                return false;
            }
        });

        searchJob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Resources res = getResources();

                Drawable drawable_main = res.getDrawable(R.drawable.ic_search_close);
                // setCompoundDrawables draws each icon with the bounds it already has, so bounds
                // are set here from the minimum size.
                drawable_main.setBounds(0, 0, drawable_main.getMinimumWidth(), drawable_main.getMinimumHeight());

                Drawable drawable_task = res.getDrawable(R.drawable.ic_search_image);
                drawable_task.setBounds(0, 0, drawable_task.getMinimumWidth(), drawable_task.getMinimumHeight());

                // Blank text shows only the search icon on the left; otherwise the clear icon is
                // added on the right, which is what the touch listener checks for.
                if (StringUtil.isBlank(searchJob.getText().toString())) {
                    searchJob.setCompoundDrawables(drawable_task, null, null, null);
                } else {
                    searchJob.setCompoundDrawables(drawable_task, null, drawable_main, null);

                }

                // Every change fires a search with the text trimmed, so "  cook " is sent as
                // "cook".
                keywordSearchJob(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
            // The Weex root view becomes the content of the job list container.
            recruitJobsView.addView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

        // Keeps the loading view up for a further 500 ms after the render succeeds before showing
        // the content.
        new Handler().postDelayed(new Runnable() {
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
        // Only the exact code "wx_network_error" shows the retry view; any other code, including a
        // blank one, shows a toast instead.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")) {
            mLoadingAndRetryManager.showRetry();
        }else {
            // The error is logged to analytics only when both the code and the message are
            // non-blank; the toast appears either way.
            if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)) {
                umengCustomErrorLog("招聘职位列表页面报错" + "userid=" + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
            }
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until the Weex instance exists; otherwise it sends a keywordSearch update with
     * the given keyword to the page.
     */
    public void keywordSearchJob(String keyWord) {
        if (mWXSDKInstance != null) {
            params.put("updateType","keywordSearch");
            params.put("keyword",keyWord);
            mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
        }
    }

    @Subscribe
    public void onJoblistEvent(AppEvent.JobListEvent event) {
        // A blank or unrecognised eventType is ignored.
        if(!StringUtil.isBlank(event.eventType)){
            if(event.eventType.equals("openCity")){
                Intent toSelectAddress = new Intent(this, MyCitySearchActivity.class);
                startActivityForResult(toSelectAddress, CHOOSE_ADDRESS);
            }else if(event.eventType.equals("gotoJobDetail")){
                // Expects the "job" entry to be a fastjson JSONObject whose job_id holds an
                // Integer, which is passed to the detail screen as "jobId".
                JSONObject jobJson = (JSONObject) event.params.get("job");
                if(jobJson!=null) {
                    int jobid = (Integer) jobJson.get("job_id");
                    Intent toJobDetail = new Intent(this, RecruitJobDetailsActivity.class);
                    toJobDetail.putExtra("jobId",jobid);
                    startActivityForResult(toJobDetail, GO_JOB_DETAIL);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {

            // Only RESULT_OK results reach the page; a cancelled city picker or detail screen
            // leaves the list as it is.
            if (resultCode == RESULT_OK){
                if (requestCode == CHOOSE_ADDRESS){
                    // cityId falls back to 0 when the picker sends none. A local map is used here,
                    // so the keyword entries in the params field are not sent along with the city
                    // change.
                    int cityId = data.getIntExtra("cityId", 0);
                    String cityName = data.getStringExtra("cityName");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("city_name",cityName);
                    params.put("city_id",cityId);
                    params.put("updateType","cityChange");
                    mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
                }else if (requestCode == GO_JOB_DETAIL){
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Tells the page that a job was changed on the detail screen.
                    params.put("updateType","jobChange");
                    mWXSDKInstance.fireGlobalEventCallback("taskListChange", params);
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    private void showOpenResumeTips(View view, String title, String content,String goNextText) {
        // Builds a highlight tip around view with a 500 ms delay, a background alpha of 0x44 and a
        // fully transparent close button, reporting back to this activity's gotItClicked and
        // clickHighView.
        ShowTipsView showtips = new ShowTipsBuilder(this)
                .setTarget(view)
                        .setTitle(title)
                        .setDescription(content)
                        .setDelay(500) /* Delay for showing */
                        .setBackgroundAlpha(0x44) /* Alpha of Background */
                        .setCircleColor(Color.parseColor("#00a3ff")) /* Color for the circle */
                        .setCloseButtonColor(Color.parseColor("#00000000")/* Color for close button */)
                        .setCloseButtonTextColor(Color.WHITE) /* Color for close text */
                        .setButtonText(goNextText) /* Set text for button */
                        .setCallback(this) /* CallBack */
                        .build();

        showtips.show(this);
    }

    /**
     * Both callbacks from ShowTipsViewInterface are empty, so closing the tip or tapping the
     * highlighted view triggers nothing here.
     */
    @Override
    public void gotItClicked() {

    }

    @Override
    public void clickHighView() {

    }

}
