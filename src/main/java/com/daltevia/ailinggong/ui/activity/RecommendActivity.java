/*
 * Shows a Weex-rendered recommendation page inside an activity and handles sharing from it.
 * onCreate binds views, registers on the event bus, starts rendering recommend.js and registers a
 * broadcast receiver for share results, and onViewCreated places the rendered view into
 * recommendView. An actionShare event offers a dialog whose confirm stores shareActionId and opens
 * the share dialog. A later share_complete_action broadcast then sends that id and the current
 * user's id to the server in a signed request.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class RecommendActivity extends BaseActivity implements IJsRenderListener {

    /**
     * Holds the instance handed to onViewCreated; it stays null until rendering delivers its view.
     */
    WXSDKInstance mWXSDKInstance;
    private User user;
    /**
     * Set only when the user confirms the share hint; the receiver reports to the server only
     * while it is not blank, so a completed share without that confirm sends nothing.
     */
    private String shareActionId;
    private ShareCompleteReceicer shareCompleteReceicer;
    // bound by RecommendActivity$$ViewInjector
    RelativeLayout recommendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // Injection must follow setContentView, because the injector looks up recommendView and
        // the back button in that layout.
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // This activity is passed as the IJsRenderListener, so the rendered view arrives in
        // onViewCreated, after recommendView has been bound above.
        renderJs("recommend.js", null, "推荐有奖", this);
        user = BizLogic.getCurrentUser();
        shareCompleteReceicer = new ShareCompleteReceicer();
        // The receiver must be created first, because registerExitReceiver hands this field to
        // registerReceiver.
        registerExitReceiver();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.action_go_back) {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Leaving the bus stops onOpenShareView from being called on a destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
        unRegisterExitReceiver();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        this.mWXSDKInstance = instance;
        // The Weex view becomes a child of the RelativeLayout bound from the layout.
        recommendView.addView(view);
    }


    /**
     * 打开分享界面
     */
    @Subscribe
    public void onOpenShareView(AppEvent.RecommendViewEvent event) {
        // Events without a type are dropped, and only actionShare is acted on.
        if(StringUtil.isBlank(event.eventType))return;
        if(event.eventType.equals("actionShare")){
            // The map is expected to carry isShare plus the five share* keys read in defineClick.
            final HashMap<String,Object> params = (HashMap<String,Object>)event.params;
            if(params != null && (Boolean)params.get("isShare")){
                showHongbaoHintDialog(new DialogClickLinear() {
                    @Override
                    public void defineClick() {
                        //点击分享
                        String title = params.get("shareTitle").toString();
                        String desc = params.get("shareContent").toString();
                        String link = params.get("shareUrl").toString();
                        String imgUrl = params.get("shareImageUrl").toString();
                        // Stored before the share dialog opens, so the receiver can report it once
                        // the share_complete_action broadcast arrives.
                        shareActionId = params.get("shareActionId").toString();
                        showShareDialog(title,imgUrl,link,desc);
                    }

                    // Cancelling leaves shareActionId unchanged, so a value from an earlier
                    // confirm stays in place.
                    @Override
                    public void cancelClick() {

                    }
                },"提示","红包活动","取消","分享",false);
            }
        }
    }

    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        // Three actions are listened for, though only share_complete_action leads to work in the
        // receiver.
        filter.addAction("share_complete_action");
        filter.addAction("share_error_action");
        filter.addAction("share_cacle_action");
        registerReceiver(shareCompleteReceicer, filter);
    }

    private void unRegisterExitReceiver() {
        unregisterReceiver(shareCompleteReceicer);
    }


    /**
     * Builds a signature from userid, fairid and the current timestamp and sends all four values.
     * Results are observed on the main thread, and the success and error paths both close the
     * progress dialog the receiver opened.
     */
    private void fairActionEvent(String userid,String fairid){
        String timestamp = DateUtil.getCurrentTime();
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder();
        signBuilder.put("userid", userid).put("fairid",fairid);
        signBuilder.put("timestamp", timestamp);
        // The same timestamp goes into the signature and into the request, so both carry one
        // value.
        String sign = signBuilder.build();
        RestClient.getInstance().provideApi().fairActionEvent(userid, fairid, timestamp, sign)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        dismissProgressDialog();
                        int errorCode = response.ret;

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissProgressDialog();
                    }
                });
    }


    /**
     * A non-static inner class, so it can read the activity's shareActionId and user.
     */
    public class ShareCompleteReceicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("share_complete_action")) {
                if(StringUtil.isNotBlank(shareActionId)){
                    showProgressDialog();
                    // user was read from BizLogic.getCurrentUser() in onCreate.
                    fairActionEvent(user.userid, shareActionId);
                }
            } else if (intent.getAction().equals("share_error_action")) {
            } else if (intent.getAction().equals("share_cacle_action")) {
            }
        }
    }
}
