/*
 * Shows a help question list rendered from the help-qalist.js script. onCreate reads the weex_data
 * map, copies its type into a listTitle entry, and serializes the map with Gson for renderJs. When
 * type is non-blank, it also shows type in the header TextView. onViewCreated adds the rendered
 * view into teach_helplist_layout. Bus registration and unregistration bracket the activity's
 * life, and the go-back button finishes it.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

public class TeachHelpListActivity extends BaseActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.title_homepage)
    TextView tvTitle;
    @InjectView(R.id.teach_helplist_layout)
    RelativeLayout teachHelpListLayout;
    private String initJsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_helplist);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        SerializableBaseMap mapInitData = (SerializableBaseMap) this.getIntent().getExtras().get
                ("weex_data");
        // Without weex_data, initJsonData stays null and the header keeps its layout text.
        if (mapInitData != null) {
            // type is cast straight to String, so a non-string value under type throws
            // ClassCastException.
            String type = (String) mapInitData.getMap().get("type");
            Map<String, Object> map = mapInitData.getMap();
            // Copies type into listTitle before serializing, so a type of FAQ yields JSON with
            // both "type":"FAQ" and "listTitle":"FAQ". A null type stores null, which Gson leaves
            // out by default.
            map.put("listTitle",type);
            initJsonData = new String();
            initJsonData = new Gson().toJson(map);
            // The header changes only for a non-blank type; otherwise it keeps the text set by the
            // layout.
            if(StringUtil.isNotBlank(type)){
                tvTitle.setText(type);
            }
        }
        renderJs("help-qalist.js", initJsonData, "帮助中心", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The container was bound by ButterKnife.inject before renderJs ran, so the rendered view
        // can be attached directly.
        teachHelpListLayout.addView(view);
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
        // Removes the activity from the bus before the base class is destroyed, matching the
        // register call in onCreate.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

}
