/*
 * Lists in-app messages on a Weex page and routes its events to other screens. The page posts
 * AppEvent.MyNotificationEvent on the shared bus. That event opens either the detail screen or a
 * typed-message screen started for result. "Mark all read" goes through NotificationPresenter, and
 * its success callback tells the Weex page to refresh. Returning from the typed screen with
 * RESULT_CANCELED makes the page refresh a single message. Events sent to the page need
 * mWXSDKInstance, which is set only once onViewCreated has run.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.presenter.NotificationPresenter;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.AnimationUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.daltevia.ailinggong.view.INotificationView;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessagesActivity extends BaseActivity implements IJsRenderListener, INotificationView {

    WXSDKInstance mWXSDKInstance;

    View actionBack;
    NotificationPresenter presenter;
    FrameLayout myMsgsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(MyMessagesActivity.this);
        // The page is rendered with no initial data.
        renderJs("my-messages.js",null,"站内信",this);
        presenter = new NotificationPresenter(this);
        // initWidgets runs after injection and replaces the back listener set by the injector, so
        // a back tap ends in AnimationUtil.finishActivityAnimation either way.
        initWidgets();
    }

    @Override
    public void onDestroy() {
        try {
            BusProvider.getInstance().unregister(MyMessagesActivity.this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        int id =  view.getId();
        if(id ==  R.id.action_go_back){
            AnimationUtil.finishActivityAnimation(this);
        }else if(id ==  R.id.tv_allmsg_read){
            setAllReadMsg();
        }
    }


    private void initWidgets() {
        actionBack.setOnClickListener(v -> {
            AnimationUtil.finishActivityAnimation(MyMessagesActivity.this);
        });
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        myMsgsView.addView(view);
    }

    @Subscribe
    public void onMyNotificationEvent(AppEvent.MyNotificationEvent event){
        if(StringUtil.isBlank(event.eventType)){
            return;
        }
        if(event.eventType.equals("gotoMessageDetail")){
            // params must hold an Integer under "index"; a missing value throws when it is
            // unboxed.
            int index = (Integer) event.params.get("index");
            JSONObject notification = (JSONObject) event.params.get("notification");
            JSONArray notifications = (JSONArray) event.params.get("notifications");
            // The objects are passed on as JSON text, which MyMessageDetailsActivity inserts into
            // its page's initial JSON.
            if(notification != null && notifications != null){
                Intent intent = new Intent(MyMessagesActivity.this,MyMessageDetailsActivity.class);
                intent.putExtra("index",index);
                intent.putExtra("notification",notification.toJSONString());
                intent.putExtra("notifications",notifications.toString());
                startActivity(intent);
            }
        }else if(event.eventType.equals("goTypeMsg")) {
            // params must hold an Integer under "type". The screen is started for result so that
            // onActivityResult can refresh the list when it returns.
            int type = (Integer) event.params.get("type");
            Intent intent = new Intent(MyMessagesActivity.this, MyTypeMessageActivity.class);
            intent.putExtra("type", type);
            startActivityForResult(intent, TO_TYPE_REQUEST_CODE);
        }
    }

    @Override
    public void showNotifications(List<Notification> notifications, int total) {

    }

    @Override
    public void allSetToReadView() {
        if(mWXSDKInstance != null){
            Map<String, Object> params = new HashMap<>();
            params.put("updateType", "readAll");
            mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
        }
    }

    @Override
    public void singleMsgReadSuccess(String code,String msg) {

    }

    @Override
    public void serverExecption(String eventType, int errorCode, String msg) {
        // A failure reported for "setAllReadMsg" sends the same request again each time it is
        // reported; other event types are ignored.
        if(eventType.equals("setAllReadMsg")){
            presenter.setAllReadMsg();
        }
    }

    public void setAllReadMsg() {
        // Creates the presenter on demand if it is still null.
        if(presenter == null){
            presenter = new NotificationPresenter(this);
        }
        presenter.setAllReadMsg();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新js界面
        if(resultCode == RESULT_CANCELED && requestCode ==  TO_TYPE_REQUEST_CODE) {
            if (mWXSDKInstance != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("updateType", "readSingle");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }
        }
    }
    /**
     * Request code that marks results coming from MyTypeMessageActivity.
     */
    public static final int TO_TYPE_REQUEST_CODE = 10001;
}
