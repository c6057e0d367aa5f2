/*
 * Opens a screen that shows the evidence for an apply order by rendering a Weex script.
 * startActivity packs the order id and an entry label into the intent, and onCreate reads them
 * back and wraps them as JSON under a "params" key. It then asks for the script to be rendered,
 * with this activity as the listener. onViewCreated receives the rendered view and places it
 * inside the injected layout.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class SJFShowEvidenceActivity extends BaseActivity implements IJsRenderListener {
    RelativeLayout weexLayout;
    TextView tvWeexTitle;
    LinearLayout errorDefaultLayout;

    WXSDKInstance mWXSDKInstance;

    /**
     * The extras use the keys "id" and "enter", which onCreate reads back by the same names.
     */
    public static void startActivity(Context context,int applyOrderId, String enter) {

        Intent intent = new Intent(context, SJFShowEvidenceActivity.class);

        intent.putExtra("id",applyOrderId);
        intent.putExtra("enter",enter);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_public);
        // Injection must come before tvWeexTitle is used below, or the field would still be null.
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        Map<String, Object> data = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        // A missing id falls back to 0, and a missing enter extra yields null.
        params.put("id", getIntent().getIntExtra("id",0));
        params.put("enter", getIntent().getStringExtra("enter"));
        // For id 15 and enter "list", data serializes to {"params":{"id":15,"enter":"list"}}.
        data.put("params", params);

        Logger.d("params:" + JSONObject.toJSONString(params));
        tvWeexTitle.setText("查看取证资料");

        findViewById(R.id.action_return).setOnClickListener((v)-> finish());
        renderJs("sjf_evidence.js", JSONObject.toJSONString(data), "证据列表", this);

    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {
        // The instance is kept in a field, and the view goes into weexLayout, which was bound in
        // onCreate.
        mWXSDKInstance = wxsdkInstance;
        weexLayout.addView(view);
    }

}
