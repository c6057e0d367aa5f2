/*
 * Shows a store list page rendered from the my-storelist.js script. onCreate takes the status
 * value from the launching intent and wraps it in a one-field JSON object for renderJs.
 * onViewCreated places the rendered view in the store_commit_view container. The bus registration
 * in onCreate is undone in onDestroy. The return button finishes the activity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.PickPhotoActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class StoreCommitListActivity extends PickPhotoActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.store_commit_view)
    RelativeLayout storeCommitView;
    private StringBuilder initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_commit_list);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        SerializableBaseMap mapInitData = (SerializableBaseMap) this.getIntent().getExtras().get("weex_data");
        Map<String, Object> map = mapInitData.getMap();
        // Requires a weex_data SerializableBaseMap in the extras whose map holds a non-null
        // status; otherwise this line throws.
        String status = map.get("status").toString();
        initJsonData = new StringBuilder();
        initJsonData.append("{");
        // The status is appended as its toString text with no quotes or escaping added, so a
        // status of 2 gives {"status":2}.
        initJsonData.append("\"status\":").append(status).append("}");
        renderJs("my-storelist.js", initJsonData.toString(), "门店列表", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // The container is bound by ButterKnife.inject before renderJs is called, so it is ready
        // to receive the rendered view.
        storeCommitView.addView(view);
    }

    @OnClick({R.id.action_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_return:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the activity from the bus it joined in onCreate, before the base class tears
        // down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();

    }
}
