/*
 * Shows a teaching detail page rendered from the teach-detail.js script. onCreate serializes the
 * whole weex_data map from the intent to JSON with Gson and passes it to renderJs. onViewCreated
 * adds the rendered view into teach_detail_layout. Bus registration in onCreate is paired with
 * unregistration in onDestroy. The go-back button finishes the activity.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class TeachDetailActivity extends BaseActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.teach_detail_layout)
    RelativeLayout teachDetailLayout;
    private String initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_detail);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        SerializableBaseMap mapInitData = (SerializableBaseMap) this.getIntent().getExtras().get("weex_data");
        // Unlike the store pages, a missing weex_data extra is tolerated: initJsonData stays null
        // and the page renders without initial data.
        if(mapInitData!=null){
            Map<String, Object> map = mapInitData.getMap();
            initJsonData = new String();
            // Gson serializes every entry of the map, so all caller data reaches the script; a map
            // {title=Intro} becomes {"title":"Intro"}.
            initJsonData = new Gson().toJson(map);
        }
        renderJs("teach-detail.js", initJsonData, "教学详情", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // teachDetailLayout was bound by ButterKnife.inject earlier in onCreate, before renderJs,
        // so it can take the view.
        teachDetailLayout.addView(view);
    }

    @OnClick({R.id.action_go_back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        // The bus unregister comes before super.onDestroy, mirroring the registration made after
        // inject in onCreate.
        super.onDestroy();
    }

}
