/*
 * Hosts a task detail page rendered by Weex and links it to native buttons, dialogs and other
 * screens. onCreate builds the page's initial JSON from the "weex_data" extra, optionally adds a
 * cache-upload flag, and renders task-detail.js; onViewCreated then places the rendered view in
 * the container. The page sends TaskDetailViewEvent objects over the Otto bus, and
 * ontaskDetailViewEvent dispatches them by eventType. Native button clicks and activity results go
 * back to the page through fireGlobalEventCallback("taskDetailChange") with an updateType.
 * onDestroy undoes the bus and receiver registrations made in onCreate.
 */
package com.daltevia.ailinggong.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.enums.UserTagEnum;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.ShareBean;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.presenter.UserPresenter;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.CountdownView;
import com.daltevia.ailinggong.util.ActivityHolder;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FaceCheckUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.IUserView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/***
 * 任务详情
 */
public class TaskWebDetailActivity extends BaseActivity implements IUserView, IJsRenderListener {
    private static final String[] PERMISSION_SCANCODEANDPHOTO = new String[]{Manifest.permission.CAMERA};
    public static final String TO_MYTASK_ACTION = "to_mytask_action";
    private static final int REQUEST_SCANCODEANDPHOTO = 6;
    private static final int TO_FACE_DETECTION_REQUEST_CODE = 111;
    /**
     * onActivityResult checks for the literal 2, paired with result code 10205, instead of naming
     * this constant.
     */
    public static final int REQUEST_CODE_CACHE_STEP = 2;
    public static final int REQUEST_CODE_CACHE_UPLOAD =3;
    /**
     * startOrder uses this code to launch the answer page; a RESULT_OK result refreshes the page's
     * status and the task list.
     */
    public static final int  REQUEST_CODE_LAST_UPLOAD_STEP= 4;
    @InjectView(R.id.web_task_detail_layout)
    RelativeLayout webTaskDetailView;
    /**
     * Stays null until onViewCreated runs, so every callback to the page checks it first.
     */
    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.route_plan_layout)
    FrameLayout routePlanLayout;
    @InjectView(R.id.share_layout)
    FrameLayout shareLayout;
    @InjectView(R.id.evaluate)
    TextView evaluate;
    @InjectView(R.id.giveup)
    TextView giveup;
    ProgressBar progressBar;
    @InjectView(R.id.task_preview_mask)
    FrameLayout taskPreviewMask;
    private UserPresenter presenter;
    /**
     * Read once when the activity is constructed; the share receiver uses its userid when it
     * reports a share.
     */
    private User user = BizLogic.getCurrentUser();
    private boolean isMoreMenuOpen;
    private ShareCompleteReceicer shareCompleteReceicer;
    private ShareBean shareBean;
    private SurfaceHolder surfaceHolder;
    private CountdownView countdownView;
    private AlertDialog countdownDialog;
    /**
     * One map shared by every page callback in this class; only "updateType" is ever written to
     * it, and each write overwrites the previous value.
     */
    private Map<String, Object> params = new HashMap<>();
    private StringBuilder initJsonData = null;
    private MyCountDownTimer countDownTimer;
    /**
     * Status text inside the grab-order dialog; it is set again each time that dialog is built.
     */
    private TextView qiangdanStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_taskdetail);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        initJsonData = new StringBuilder();
        // If the extras, "weex_data", its map or "initData" are missing, the activity shows a
        // toast and finishes without rendering or registering the receiver.
        Bundle extras = getIntent().getExtras();
        if(null != extras) {
            SerializableBaseMap weexData = (SerializableBaseMap) extras.get("weex_data");
            if(null != weexData) {
                Map weexDataMap = weexData.getMap();
                if (weexDataMap == null || weexDataMap.get("initData") == null) {
                    toast("任务初始化数据缺失");
                    finish();
                } else {
                    String initDataStr = weexDataMap.get("initData").toString();
                    Log.d("webtask",initDataStr);
                    // Drops the last character and appends "}" at the end, which lets a field be
                    // added. For example, {"taskId":"7"} with uploadType 1 becomes
                    // {"taskId":"7","isOpenCacheUpload":true}. For any other uploadType the string
                    // comes out unchanged if it ended in "}".
                    initJsonData.append(initDataStr.substring(0,initDataStr.length() - 1));
                    // 是否进入开启缓存模式
                    int uploadType = SliceApp.PREF.getInt("uploadType", 0);
                    if(uploadType==1){
                        initJsonData.append(",");
                        initJsonData.append("\"isOpenCacheUpload\":").append(true);
                    }
                    initJsonData.append("}");
                    Logger.e("initJsonData:" + initJsonData.toString());
                    renderJs("task-detail.js", initJsonData.toString(), "任务详情", this);
                    // The receiver is created only on this path, so unRegisterExitReceiver skips
                    // unregistering when loading failed.
                    shareCompleteReceicer = new ShareCompleteReceicer();
                    registerExitReceiver();
                    // The tutorial mask is shown until the user taps it once; onClick then stores
                    // this flag.
                    boolean ifShowedStoreTaskPoper = SliceApp.PREF.getBoolean("IF_SHOWED_TASK_PREVIEW_MASK", false);
                    if(!ifShowedStoreTaskPoper) {
                        taskPreviewMask.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                toast("任务数据加载失败");
                finish();
            }
        } else {
            toast("任务数据加载失败");
            finish();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The instance is kept so later native actions can fire callbacks into the rendered page.
        this.mWXSDKInstance = instance;
        webTaskDetailView.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        unRegisterExitReceiver();
        // Removes any pending delayed dismiss (message 1), so it cannot run after the activity is
        // gone.
        handler.removeMessages(1);
        dismissNewCountDownDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void resetAccountDialog() {
    }

    /**
     * Dispatches on eventType. The first matching branch handles the event and returns. A blank
     * type, an unknown type, or openImagebrowser with null params falls through and does nothing.
     */
    @Subscribe
    public void ontaskDetailViewEvent(final AppEvent.TaskDetailViewEvent event) {
        Logger.e("ontaskDetailViewEvent() 详情页Event");
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        if (event.eventType.equals("startOrder")) {
            startOrder(event);
            return;
         }

        if (event.eventType.equals("openImagebrowser")) {
            ArrayList<String> zoomList = new ArrayList<>();
            ArrayList<String> viewImgSerializable = new ArrayList<>();
            if(event.params != null) {
                // The "photos" value is cast to a collection of strings. An empty list returns
                // without opening the viewer, and "index" becomes the starting image.
                zoomList.addAll((Collection<String>)event.params.get("photos"));
                if(zoomList.size() == 0) {
                    return;
                }
                int index = (int)event.params.get("index");
                for(int i=0;i<zoomList.size();i++) {
                    viewImgSerializable.add(zoomList.get(i));
                }
                startActivity(ViewImageActivity.getIntent(this, viewImgSerializable, index));
                return;
            }
        }

        if (event.eventType.equals("contactService")) {
            // A non-null autoSendInfo is passed on as a message for the service chat to send
            // automatically; otherwise the chat opens without one.
            if(event.params.get("autoSendInfo") != null){
                openService(event.params.get("autoSendInfo").toString());
            }else {
                openService(null);
            }
            return;
        }

        if (event.eventType.equals("showVieTaskProgress")) {
            showNewCountdownDialog();
            return;
        }
        // A ret of 0 fills the bar to its maximum of 11, stops the timer, shows the success text,
        // closes the dialog 500 ms later through handler message 1, and asks MainActivity to
        // refresh the task's info. Any other ret, or a missing ret, closes the dialog at once.
        if (event.eventType.equals("hideVieTaskProgress")) {
            if(event.params.get("ret") != null){
                int ret = (int) event.params.get("ret");
                if(ret == 0) {
                    if(progressBar != null) {
                        progressBar.setProgress(progressBar.getMax());
                        countDownTimer.cancel();
                    }
                    if(qiangdanStatus != null) {
                        qiangdanStatus.setText("抢单成功");
                    }
                    handler.sendEmptyMessageDelayed(1, 500);
                    if(event.params != null){
                        if(event.params.get("taskId") != null){
                            MainActivity mainActivity = ActivityHolder.getInstance().getMainActivity();
                            mainActivity.refreshCheckFreshInfo(event.params.get("taskId").toString());
                        }
                    }
                }else {
                    dismissNewCountDownDialog();
                }
            }else {
                dismissNewCountDownDialog();
            }
            return;
        }

        if (event.eventType.equals("popTaskDetail")) {
            Map params = event.params;
            // openSource names the list that should reload; finish closes the detail page once the
            // refreshes are posted.
            if (params != null && params.get("openSource") != null){
                BusProvider.getInstance().post(new AppEvent.RefreshTaskEvent(params.get("openSource").toString()));
            }
            if(event.params != null){
                if(event.params.get("taskId") != null){
                    MainActivity mainActivity = ActivityHolder.getInstance().getMainActivity();
                    mainActivity.refreshCheckFreshInfo(event.params.get("taskId").toString());
                }
            }
            finish();
            return;
        }

        if (event.eventType.equals("showProgress")) {
            showProgressDialog();
            return;
        }
        if (event.eventType.equals("hideProgress")) {
            dismissProgressDialog();
            return;
        }
        // Starts MainActivity with TO_MYTASK_ACTION set to 100; goBackHomePage below does exactly
        // the same.
        if (event.eventType.equals("goMyTask")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(TO_MYTASK_ACTION, 100);
            startActivity(intent);
            return;
        }

        //分享
        if (event.eventType.equals("shareActivity")) {
            // The bean is kept in a field so that ShareCompleteReceicer can read fair_type and the
            // action id after the share finishes.
            shareBean = new ShareBean();
            shareBean.setShareTitle(event.params.get("shareTitle").toString());                  //分享标题
            shareBean.setShareContent(event.params.get("shareContent").toString());              //分享文案
            shareBean.setShareImageUrl(event.params.get("shareImageUrl").toString());            //分享显示的图片
            shareBean.setShareUrl(event.params.get("shareUrl").toString());                      //分享到哪里的URl
            shareBean.setShareActionId(event.params.get("shareActionId").toString());            //分享的活动Id
            shareBean.setFair_type(event.params.get("fair_type").toString());                    //分享的活动类型
            showShareView(shareBean);
            return;
        }

        //人脸识别
        if (event.eventType.equals("taskFaceVerify")) {
            // The face scene is set before launch. onActivityResult handles the result under
            // TO_FACE_DETECTION_REQUEST_CODE and uploads the image.
            FaceCheckUtil.setFaceCheckScene(1);
            Intent intent = new Intent(this, MyFaceLivenessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, TO_FACE_DETECTION_REQUEST_CODE);
            return;
        }

        //设置更多菜单按钮的显示
        if (event.eventType.equals("updateNativeMoreMenu")) {
            // Order matters here, because later checks override earlier ones: giveUpTask beats
            // checkEvaluate, which beats share and route. For example, showShared true with
            // giveUpTask "1" leaves only the give-up button visible. A flag that is false or
            // absent changes nothing, so earlier visibility stays.
            String checkEvaluate = null;
            if(event.params.get("checkEvaluate") != null) {          //是否可评价
                checkEvaluate =  event.params.get("checkEvaluate").toString();
            }
            boolean showShared = false;             //是否显示分享
            if(event.params.get("showShared") != null) {
                // A direct cast, so the page must send a Boolean for showShared; isStoreTask below
                // is handled the same way.
                showShared =  (boolean)event.params.get("showShared");
            }
            boolean isStoreTask = false;            //是否是门店任务
            if(event.params.get("isStoreTask") != null) {
                isStoreTask =  (boolean)event.params.get("isStoreTask");
            }
            if(showShared) {
                shareLayout.setVisibility(View.VISIBLE);
                giveup.setVisibility(View.GONE);
                evaluate.setVisibility(View.GONE);
            }
            if(isStoreTask) {
                routePlanLayout.setVisibility(View.VISIBLE);
                giveup.setVisibility(View.GONE);
                evaluate.setVisibility(View.GONE);
            }
            //设置评论按钮显示
            if (StringUtil.isNotBlank(checkEvaluate)) {
                evaluate.setVisibility(View.VISIBLE);
                giveup.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                routePlanLayout.setVisibility(View.GONE);
            }

            //设置放弃按钮显示
            String giveUpTask = null;
            if(event.params.get("giveUpTask") != null) {
                giveUpTask = event.params.get("giveUpTask").toString();
            }
            if (StringUtil.isNotBlank(giveUpTask)) {
                giveup.setVisibility(View.VISIBLE);
                evaluate.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                routePlanLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (event.eventType.equals("goBackHomePage")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(TO_MYTASK_ACTION, 100);
            startActivity(intent);
            return;
        }

        if (event.eventType.equals("taskEvaluateFinished")) {
            if(mWXSDKInstance != null) {
                // Asks the page to reload its evaluation status once evaluation has finished.
                params.put("updateType", "refreshEvalStatus");
                mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
            }
            return;
        }
    }

    private void startOrder(final AppEvent.TaskDetailViewEvent event){
        // Acts only when this activity is on top, so the event is ignored while another screen is
        // in front.
        if (SliceApp.getInstance().getActLifecycleListener() != null && this == SliceApp.getInstance().getActLifecycleListener().getCurrentTopActivity()) {
            Logger.d("打开答题页");
            Class<?> clazz;
            // A user tag decides which version of the steps page opens.
            if (UserTagEnum.NEW_TASK_UPLOAD_PAGE.check()){
                clazz = TaskStepsNewWebActivity.class;
            }else{
                clazz = TaskStepsWebActivity.class;
            }
            Intent intent = new Intent(this, clazz);
            Bundle bundle = new Bundle();
            SerializableBaseMap weexDataSerMap = new SerializableBaseMap();
            // The event params are passed on under the same "weex_data" key that this activity
            // reads in onCreate.
            weexDataSerMap.setMap(event.params);
            bundle.putSerializable("weex_data", weexDataSerMap);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_LAST_UPLOAD_STEP);
        }
    }

    /*
     * 提交图片后续调用回调
     */
    @Override
    public void photoUploadSuccess(String imgUrl) {
        // Only URLs containing "face_detection" are sent to the page, matching the upload type
        // used after face capture. A blank URL counts as a failure, and the progress dialog closes
        // in every case.
        if (StringUtil.isNotBlank(imgUrl)) {
            if (imgUrl.contains("face_detection")) {
                Map<String, Object> params = new HashMap<>();
                params.put("updateType", "taskFaceVerify");
                params.put("url", imgUrl);
                Logger.d("face--url-----" + imgUrl);
                mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
            }
        } else {
            toast("图片上传失败，请检查网络设置");
        }
        dismissProgressDialog();
    }

    @Override
    public void updateUserShowWeiget() {
    }

    @Override
    public void photoUploadFail() {
        dismissProgressDialog();
        toast("图片上传失败，请检查网络设置");
    }

    public void showNewCountdownDialog(){
        // Closes any existing dialog and timer first, so only one of each is ever active.
        dismissNewCountDownDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_my_qiangdan, null);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
        qiangdanStatus = (TextView)layout.findViewById(R.id.tv_msg);
        // The maximum of 11 matches the 11000 ms timer with 1000 ms ticks. onTick sets progress to
        // (11000 - remaining) / 1000, so 7000 ms remaining gives 4.
        progressBar.setMax(11);
        progressBar.setProgress(0);
        countDownTimer = new MyCountDownTimer(11000, 1000);
        countDownTimer.start();
        // Back cannot close this dialog; only the hide event, the delayed handler message or
        // onDestroy closes it.
        builder.setCancelable(false);
        countdownDialog = builder.create();
        countdownDialog.show();
        Window window = countdownDialog.getWindow();
        // The content and window attributes are applied after show(). The width is 73% of the
        // screen, so a 1080 px screen gives 788 px after truncation.
        window.setContentView(layout);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置宽度
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.73); // 宽度设置为屏幕的0.73
        window.setAttributes(p);
    }

    /**
     * Nulls the dialog field so that showCountdownDialog's null check passes again; the timer is
     * only cancelled, and its field keeps the old instance.
     */
    public void dismissNewCountDownDialog(){
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
    }

    class MyCountDownTimer extends CountDownTimer{

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(progressBar != null) {
                // Integer division means the bar moves in whole steps; onFinish does nothing, so
                // the bar keeps the value from the last tick.
                progressBar.setProgress((int) ((11000 - millisUntilFinished) / 1000));
            }
        }

        @Override
        public void onFinish() {
        }
    }

    private  Handler handler = new  Handler(){
        @Override
        public void handleMessage(final Message msg) {
            // Message 1 is the delayed close posted after a successful grab; onDestroy removes it.
            if(msg.what == 1) {
                dismissNewCountDownDialog();
            }
        }
    };

    public void showCountdownDialog(){
        // Builds only when no countdown dialog exists. Because this field is shared with
        // showNewCountdownDialog, an open grab-order dialog stops this one from being built.
        if(countdownDialog == null) {
            AlertDialog.Builder    builder = new AlertDialog.Builder(this);
            countdownView = new CountdownView(this);
            countdownView.setZOrderOnTop(true);
            countdownView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceHolder = countdownView.getHolder();
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Drawing starts only after the surface exists, on a thread of its own;
                    // dismissCountDownDialog stops it through colseThread.
                    countdownView.setSurfaceHolder(surfaceHolder, DensityUtil.screenWidthInPix(TaskWebDetailActivity.this), DensityUtil.screenHeightInPix(TaskWebDetailActivity.this));
                    new Thread(countdownView).start();
                }
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
            builder.setView(countdownView);
            builder.setCancelable(false);
            countdownDialog = builder.create();
            Window dialogWindow = countdownDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The dialog window itself is made fully transparent and sized to the screen, while
            // the translucent surface, placed on top in z-order, does the drawing.
            lp.alpha = 0f;
            lp.width = DensityUtil.screenWidthInPix(TaskWebDetailActivity.this);
            lp.height = DensityUtil.screenHeightInPix(TaskWebDetailActivity.this);
            dialogWindow.setAttributes(lp);
            countdownDialog.show();
        }
    }

    public void dismissCountDownDialog(){
        if(countdownDialog != null) {
            countdownView.colseThread();
            countdownDialog.dismiss();
        }
    }

    private void openService(String autoSendMsg) {
        // A userid of "1" gets a hint dialog instead of the chat; confirming it opens
        // LoginActivity and closes this page.
        if (BizLogic.getCurrentUser().userid.equals("1")) {
            showHintDialog(new DialogClickLinear() {
                @Override
                public void defineClick() {
                    startActivity(new Intent(TaskWebDetailActivity.this, LoginActivity.class));
                    finish();
                }

                @Override
                public void cancelClick() {
                }
            },SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),SliceApp.CONTEXT.getString(R.string.visitor_notlook_hint),
                    SliceApp.CONTEXT.getString(R.string.again_look),SliceApp.CONTEXT.getString(R.string.go_register),false);
            return;
        }
        // Builds the helpdesk chat intent with this user's visitor info. AUTO_SEND_MSG is added
        // only when the message is not blank.
        Intent intent = new IntentBuilder(this)
                .setTargetClass(ServiceActivity.class)
                .setVisitorInfo(HXHelper.getInstance().getVisitorInfo())
                .setServiceIMNumber("kefu1")
                .setShowUserNick(true)
                .setTitleName("任务相关")
                .build();
        if(StringUtil.isNotBlank(autoSendMsg)){
            intent.putExtra("AUTO_SEND_MSG", autoSendMsg);
        }
        startActivity(intent);
    }

    public void onClick(View v) {
        // Each native button sends the page a matching updateType through the shared params map.
        // The mask instead hides itself and saves its flag, so onCreate will not show it again.
        switch (v.getId()) {
            case R.id.action_return:
                finish();
                break;
            case R.id.evaluate:
                if(mWXSDKInstance != null) {
                    params.put("updateType", "checkEvaluate");
                    mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                }
                break;
        case R.id.giveup:
                if(mWXSDKInstance != null) {
                    params.put("updateType", "giveUpTask");
                    mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                }
                break;
            case R.id.share_layout:
                if(mWXSDKInstance != null) {
                    params.put("updateType", "taskShare");
                    mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                }
                break;
            case R.id.route_plan_layout:
                if(mWXSDKInstance != null) {
                    params.put("updateType", "openMapView");
                    mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                }
                break;
            case R.id.task_preview_mask:
                taskPreviewMask.setVisibility(View.GONE);
                SliceApp.PREF.putBoolean("IF_SHOWED_TASK_PREVIEW_MASK", true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reaches the switch. Request 3 does nothing, and request 123 asks the page
        // to refresh "all".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    break;
                case REQUEST_CODE_LAST_UPLOAD_STEP:
                    //刷新h5被放弃或被评价按钮的状态
                    if(mWXSDKInstance != null) {
                        // A non-null result with a blank updateType leaves the previous updateType
                        // in params, and the callback fires with it again. A null result sends
                        // taskCommitSuccess.
                        if(data != null){
                            String updateType = data.getStringExtra("updateType");
                            if(StringUtil.isNotBlank(updateType)){
                                params.put("updateType", updateType);
                            }
                        }else {
                            params.put("updateType", "taskCommitSuccess");
                        }
                        mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                    }
                    // The task list refresh is posted even when the page instance is null.
                    BusProvider.getInstance().post(new AppEvent.RefreshTaskEvent("my_task_list"));
                    break;
                case 123:                                                 //刷新h5被放弃或被评价按钮的状态
                    if(mWXSDKInstance != null) {
                        params.put("updateType","all");
                        mWXSDKInstance.fireGlobalEventCallback("taskDetailChange", params);
                    }
                    BusProvider.getInstance().post(new AppEvent.RefreshTaskEvent("my_task_list"));
                    break;
                case TO_FACE_DETECTION_REQUEST_CODE:                     //人脸识别
                    String iamgePath = data.getStringExtra("face_liveness_image_path_key");
                    if (StringUtil.isNotBlank(iamgePath)) {
                        showProgressDialog();
                        presenter = new UserPresenter(this);
                        // Uploads with type "face_detection", which photoUploadSuccess checks for
                        // before passing the URL to the page.
                        presenter.uploadPhoto(iamgePath, "face_detection");
                    }
                    break;

            }
        }else if(resultCode == 10205){
            if(requestCode == 2) {
                //缓存上传成功之后，关闭本页面并刷新任务列表
                finish();
                BusProvider.getInstance().post(new AppEvent.RefreshTaskEvent("my_task_list"));
            }

        }else if(resultCode == MyFaceLivenessActivity.RESULT_ERROR){
            toast("人像识别超时，请重试");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showShareView(ShareBean shareBean) {
        String shareTitle = shareBean.getShareTitle();
        String shareContent = shareBean.getShareContent();
        String shareImageUrl = shareBean.getShareImageUrl();
        String shareUrl = shareBean.getShareUrl();
        showShareDialog(shareTitle, shareImageUrl, shareUrl, shareContent);
    }

    public class ShareCompleteReceicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed share is reported only when the stored bean's fair_type is "3". The
            // error and cancel actions are received but ignored.
            if(intent.getAction().equals("share_complete_action")) {
                if(shareBean != null && StringUtil.isNotBlank(shareBean.getFair_type())) {
                    if(shareBean.getFair_type().equals("3")) {
                        fairActionEvent(user.userid, shareBean.getShareActionId());
                    }
                }

            }else if(intent.getAction().equals("share_error_action")) {

            }else if(intent.getAction().equals("share_cacle_action")) {

            }
        }
    }

    private void registerExitReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("share_complete_action");
        filter.addAction("share_error_action");
        filter.addAction("share_cacle_action");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // the app itself are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(shareCompleteReceicer, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareCompleteReceicer, filter);
        }
    }

    private void unRegisterExitReceiver(){
        // the receiver is only registered when the task data loaded
        if(shareCompleteReceicer != null) {
            unregisterReceiver(shareCompleteReceicer);
        }
    }

    private void fairActionEvent(final String userId, final String fairId) {
        final String timestamp = DateUtil.getCurrentTime();
        // Signs userid, fairid and timestamp together; the same timestamp is sent with the request
        // so the signature matches it.
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder().put("userid", userId).put("fairid", fairId);
        signBuilder.put("timestamp", timestamp);
        final String sign = signBuilder.build();
        final Observable<Response<Object>> observable = RestClient.getInstance().provideApi()
                .fairActionEvent(userId, fairId, timestamp, sign);
        showProgressDialog();
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    dismissProgressDialog();
                }, throwable -> {
                    dismissProgressDialog();
                });
    }
}
