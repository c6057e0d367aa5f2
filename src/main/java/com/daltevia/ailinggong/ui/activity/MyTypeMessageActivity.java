/*
 * Shows one category of in-app messages on a Weex page, chosen by the Intent's "type" extra.
 * onCreate passes the type to the page as JSON and sets the title for types 2 and 3. Page events
 * arrive on the shared bus as MyTypeNotificationEvent and can open MyMessageDetailsActivity. Both
 * the back button and the hardware back key finish with RESULT_CANCELED. MyMessagesActivity uses
 * that result to refresh its list.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class MyTypeMessageActivity extends BaseActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;

    View actionBack;
    TextView titleView;
    FrameLayout typeMsglView;
    LoadingAndRetryManager mLoadingAndRetryManager;
    private StringBuilder initJsonBuild;

    Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_message);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(MyTypeMessageActivity.this);
        // A missing extra gives 0, which gets no title below.
        int type = getIntent().getIntExtra("type", 0);

        initJsonBuild = new StringBuilder();
        initJsonBuild.append("{");
        // The type is sent as a quoted string; for type 3 the JSON is {"type":"3"}.
        initJsonBuild.append("\"type\":\"").append(type).append("\"");
        initJsonBuild.append("}");
        renderJs("my-type-messages.js",initJsonBuild.toString(),"站内信分类",this);

        params = new HashMap<>();
        //标题
        if(type == 3){
            titleView.setText("赏金消息");
        }else if(type == 2){
            titleView.setText("任务消息");
        }

    }

    @Subscribe
    public void onMyTypeNotificationEvent(AppEvent.MyTypeNotificationEvent event){
        if(StringUtil.isBlank(event.eventType)){
            return;
        }
        if(event.eventType.equals("gotoMessageDetail")){
            // "index" must hold an Integer; a missing value throws when it is unboxed.
            int index = (Integer) event.params.get("index");
            JSONObject notification = (JSONObject) event.params.get("notification");
            JSONArray notifications = (JSONArray) event.params.get("notifications");
            // The same extras MyMessagesActivity sends are used, so the detail screen builds its
            // JSON the same way.
            if(notification != null && notifications != null){
                Intent intent = new Intent(MyTypeMessageActivity.this,MyMessageDetailsActivity.class);
                intent.putExtra("index",index);
                intent.putExtra("notification",notification.toJSONString());
                intent.putExtra("notifications",notifications.toString());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering an object that is not registered throws IllegalArgumentException; it
            // is logged so super.onDestroy still runs.
            BusProvider.getInstance().unregister(MyTypeMessageActivity.this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }



    public void onClick(View view) {
        int id =  view.getId();
        if(id ==  R.id.action_go_back){
            Intent data = new Intent();
            // The empty Intent with RESULT_CANCELED is the signal MyMessagesActivity checks to
            // refresh a single message.
            setResult(RESULT_CANCELED, data);
            finish();
        }else if(id == R.id.action_read_all){
            // Read-all only fires "infoChange" with "readAll" on this screen's own Weex page; no
            // presenter call is made here. It does nothing before the page renders.
            if(mWXSDKInstance != null){
                Map<String, Object> params = new HashMap<>();
                params.put("updateType", "readAll");
                mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
            }
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Keeps the instance for later events and adds the rendered view to the container.
        mWXSDKInstance = instance;
        typeMsglView.addView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as the back button. Returning false after finish skips
        // the default key handling in super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
