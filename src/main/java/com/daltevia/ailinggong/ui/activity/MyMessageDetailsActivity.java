/*
 * Shows one in-app message by rendering a Weex page into a FrameLayout. onCreate builds the page's
 * initial JSON from the Intent extras that MyMessagesActivity and MyTypeMessageActivity send. It
 * also sets a shortened message title parsed with Gson. The activity registers on the shared event
 * bus in onCreate and unregisters in onDestroy.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.Notification;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class MyMessageDetailsActivity extends BaseActivity implements IJsRenderListener {

    /**
     * Set when the Weex page has rendered, in onViewCreated.
     */
    WXSDKInstance mWXSDKInstance;

    View actionBack;
    TextView titleView;
    FrameLayout msgDetailView;
    private StringBuilder initJsonBuild;

    Map<String, Object> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(MyMessageDetailsActivity.this);

        // The JSON is joined as text: index is quoted as a string, while notification and
        // notifications are inserted raw, so those extras must already be JSON text. An extra that
        // is null is inserted as the literal null.
        initJsonBuild = new StringBuilder();
        int index = getIntent().getIntExtra("index", 0);
        String notification = getIntent().getStringExtra("notification");
        String notifications = getIntent().getStringExtra("notifications");
        initJsonBuild.append("{");
        initJsonBuild.append("\"index\":\"").append(index).append("\"");
        initJsonBuild.append(",");
        initJsonBuild.append("\"notification\":").append(notification);
        initJsonBuild.append(",");
        initJsonBuild.append("\"notifications\":").append(notifications);
        initJsonBuild.append("}");
        renderJs("my-msgdetail.js", initJsonBuild.toString(), "站内信详情", this);

        params = new HashMap<>();
        //标题
        Gson gson = new Gson();
        // If parsing gives null, the title set by the layout stays unchanged.
        Notification notifi = gson.fromJson(notification, Notification.class);
        if (notifi != null) {
            String title = notifi.getTitle();
            if (StringUtil.isNotBlank(title)) {
                // Titles of 15 or more characters show their first 15 characters plus "...". A
                // 20-character title shows 15 characters plus "...", and a title of exactly 15
                // characters also gets "..." added.
                if (title.toString().length() >= 15) {
                    titleView.setText(title.substring(0, 15) + "...");
                } else {
                    titleView.setText(title);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The bus throws IllegalArgumentException when this object is not registered; it is
            // logged so super.onDestroy still runs.
            BusProvider.getInstance().unregister(MyMessageDetailsActivity.this);
        } catch (IllegalArgumentException e) {
            Log.d("daltevia", "Missing event handler for an annotated method");
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        int id =  view.getId();
        if(id ==  R.id.action_go_back){
            finish();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        msgDetailView.addView(view);
    }
}
