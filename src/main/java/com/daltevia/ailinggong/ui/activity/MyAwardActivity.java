/*
 * Shows the rewards page rendered from my-award.js and turns its share requests into a native
 * share flow. A RecommendViewEvent of type actionShare with isShare true opens a confirmation
 * dialog. Confirming reads the share fields from the event params, remembers shareActionId and
 * opens the share dialog. When a share_complete_action broadcast arrives later,
 * ShareCompleteReceicer reports that id through fairActionEvent. Both the bus registration and the
 * broadcast receiver last from onCreate until onDestroy.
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

/**
 * 我的奖励
 */

public class MyAwardActivity extends BaseActivity implements IJsRenderListener{

    RelativeLayout myAwardView;

    WXSDKInstance mWXSDKInstance;

    private User user;
    /**
     * Set only when the user confirms the share dialog. While it is blank, a completion broadcast
     * sends nothing.
     */
    private String shareActionId;
    private ShareCompleteReceicer shareCompleteReceicer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_award);
        ButterKnife.inject(this);

        BusProvider.getInstance().register(this);

        renderJs("my-award.js", null, "我的奖励", this);
        // Read once here; its userid is what fairActionEvent reports after a completed share.
        user = BizLogic.getCurrentUser();
        // The receiver has to exist before registerExitReceiver passes it to registerReceiver.
        shareCompleteReceicer = new ShareCompleteReceicer();
        registerExitReceiver();

    }

    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            this.finish();
        }
    }
    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
        unRegisterExitReceiver();
    }

    /**
     * Stores the instance and adds the rendered view to the injected myAwardView container.
     */
    @Override public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        myAwardView.addView(view);
    }

    @Subscribe
    public void onOpenShareView(final AppEvent.RecommendViewEvent event) {
        if (StringUtil.isBlank(event.eventType)) return;
        if (event.eventType.equals("actionShare")) {
            // params is cast to HashMap and isShare is read as a boolean. Nothing happens when
            // params is null or isShare is false.
            final HashMap params = (HashMap) event.params;
            if (params != null && (boolean) params.get("isShare")) {
                // Cancel does nothing. Only confirm reads shareTitle, shareContent, shareUrl,
                // shareImageUrl and shareActionId, each through toString, so all of them have to
                // be present.
                showHongbaoHintDialog(new DialogClickLinear() {
                    @Override
                    public void cancelClick() {
                    }

                    @Override
                    public void defineClick() {
                        String shareTitle = params.get("shareTitle").toString();
                        String shareContent = params.get("shareContent").toString();
                        String shareUrl = params.get("shareUrl").toString();
                        String shareImageUrl = params.get("shareImageUrl").toString();
                        shareActionId = params.get("shareActionId").toString();
                        // The argument order is title, image URL, link URL, then content, which
                        // differs from the order the fields are read above.
                        showShareDialog(shareTitle, shareImageUrl, shareUrl, shareContent);
                    }
                }, "提示", "红包活动", "取消", "分享", false);
            }
        }
    }

    /**
     * One filter covers the completion, error and cancel actions, but the receiver acts only on
     * completion.
     */
    private void registerExitReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("share_complete_action");
        filter.addAction("share_error_action");
        filter.addAction("share_cacle_action");
        registerReceiver(shareCompleteReceicer, filter);
    }

    private void unRegisterExitReceiver() {
        unregisterReceiver(shareCompleteReceicer);
    }

    public class ShareCompleteReceicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completed share is reported only when a share was confirmed here first. Error and
            // cancel broadcasts are accepted and ignored.
            if (intent.getAction().equals("share_complete_action")) {
                if (StringUtil.isNotBlank(shareActionId)) {
                    showProgressDialog();
                    // The progress dialog opened just before this call is closed in both the
                    // success and the error callbacks of fairActionEvent.
                    fairActionEvent(user.userid, shareActionId);
                }
            } else if (intent.getAction().equals("share_error_action")) {
            } else if (intent.getAction().equals("share_cacle_action")) {
            }
        }
    }

    /**
     * Signs userid, fairid and timestamp, then sends the same three values together with the
     * signature. Either outcome only dismisses the progress dialog.
     */
    private void fairActionEvent(String userId, String actionId) {
        String timestamp = DateUtil.getCurrentTime();

        SignUtil.SignBuilder builder = new SignUtil.SignBuilder();
        builder.put("userid", userId).put("fairid", actionId);
        builder.put("timestamp",timestamp);
        String sign = builder.build();
        RestClient.getInstance().provideApi().fairActionEvent(userId, actionId, timestamp, sign).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> {
                    dismissProgressDialog();
                    int ret = response.ret;
                },
                new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        dismissProgressDialog();
                    }
                });
    }

}
