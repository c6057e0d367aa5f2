/*
 * Shows a store detail page rendered from the store-detail.js script. onCreate reads initData from
 * the launching intent and passes it to renderJs as the initial JSON. onViewCreated then adds the
 * rendered view into the store_commit_view container. The activity registers with the BusProvider
 * bus in onCreate and unregisters in onDestroy, so the two calls stay paired. The return button
 * finishes the activity.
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

public class StoreCommitDetailActivity extends PickPhotoActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.store_commit_view)
    RelativeLayout storeCommitView;
    /**
     * Holds the initial JSON text built in onCreate; it is only read once, when passed to
     * renderJs.
     */
    private StringBuilder initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_commit_detail);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // Requires the intent extras to hold a SerializableBaseMap under weex_data whose map has a
        // non-null initData entry; a missing extra or key throws here.
        SerializableBaseMap mapInitData = (SerializableBaseMap) this.getIntent().getExtras().get("weex_data");
        Map<String, Object> map = mapInitData.getMap();
        String dataJson = map.get("initData").toString();
        initJsonData = new StringBuilder();
        // substring(0, length) covers the whole string, so the buffer equals dataJson. For
        // example, an initData of {"id":5} is passed on unchanged.
        initJsonData.append(dataJson.substring(0,dataJson.length()));
        // This activity is passed as the IJsRenderListener, and its onViewCreated attaches the
        // rendered view.
        renderJs("store-detail.js", initJsonData.toString(), "门店详情", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // ButterKnife.inject runs before renderJs in onCreate, so the container is already bound
        // when the rendered view is added.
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
        // Unregistering before super.onDestroy balances the register in onCreate and takes the
        // activity off the bus when it is destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();

    }
}
