/*
 * Shows an activity task list rendered by Weex. onCreate takes the initial JSON out of the
 * launching Intent and renders the midan-list.js page with it, and onViewCreated stores the
 * resulting instance and attaches its view. Clicks close the screen, toggle a multi-select label
 * while notifying the page through a global event, or render the page again.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class MiDanListActivity extends PickPhotoActivity implements IJsRenderListener {

    RelativeLayout weexLayout;

    TextView rightText;

    LinearLayout errorDefaultLayout;

    WXSDKInstance mWXSDKInstance;
    /**
     * Kept after onCreate so the reload button can render again with the same data.
     */
    private StringBuilder initJsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_midan_list);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // Requires a weex_data extra holding a SerializableBaseMap whose map has an initData
        // entry. Without them the getters or toString fail, and onCreate throws.
        SerializableBaseMap serializableBaseMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        Map<String, Object> data = serializableBaseMap.getMap();
        String result = data.get("initData").toString();
        initJsonData = new StringBuilder();
        // substring(0, length) copies the whole string, so the builder holds exactly the text of
        // initData.
        initJsonData.append(result.substring(0, result.length()));
        renderJs("midan-list.js", initJsonData.toString(), "活动任务列表", this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // onClick fires its multipleClick event on the instance stored here, so that path depends
        // on this callback having run first.
        this.mWXSDKInstance = instance;
        weexLayout.addView(view);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.action_return) {
            finish();
        } else if (v.getId() == R.id.navigation_right_text) {
            // The label alternates between the two strings on each tap. Every tap, whichever way
            // it flips, sends the same multipleClick event with an empty map.
            if (rightText.getText().equals("取消")) {
                rightText.setText("多选");
            } else {
                rightText.setText("取消");
            }
            Map<String, Object> data = new HashMap<>();
            mWXSDKInstance.fireGlobalEventCallback("multipleClick", data);

        } else if (v.getId() == R.id.bt_again_load) {
            // Renders the page again from the saved initJsonData, with this activity again as the
            // render listener.
            renderJs("midan-list.js", initJsonData.toString(), "活动任务列表", this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
