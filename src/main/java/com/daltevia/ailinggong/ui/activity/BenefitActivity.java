/*
 * Builds the argument map for BenefitFragment from the caller's "weex_data" extra. It fills in a
 * default jsUrl, picks the title bar text, and places the fragment in weex_view_layout. The back
 * button only finishes the screen.
 */
package com.daltevia.ailinggong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.BenefitFragment;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 福利页：把 WXHomeEventModule.openBenefitActivity 传来的 "weex_data"（jsUrl、initData、title）
 * 交给 BenefitFragment 渲染；未给 jsUrl 时渲染 AppConfig.BENEFIT_VIEW_FILE。
 */
public class BenefitActivity extends BaseActivity {

    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_page);
        tvTitle = (TextView) findViewById(R.id.weex_view_title);
        findViewById(R.id.action_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Map<String, Object> params = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        // Only a SerializableBaseMap stored under "weex_data" is read. Any other extra, or none,
        // leaves params empty, so the defaults below apply.
        if (extras != null && extras.get("weex_data") instanceof SerializableBaseMap) {
            Map<String, Object> map = ((SerializableBaseMap) extras.get("weex_data")).getMap();
            if (map != null) {
                // The entries are copied into a fresh map, so the fallback jsUrl written below
                // never changes the caller's map.
                params.putAll(map);
            }
        }
        // BenefitFragment requires jsUrl once it has arguments.
        if (params.get("jsUrl") == null || StringUtil.isBlank(params.get("jsUrl").toString())) {
            params.put("jsUrl", AppConfig.BENEFIT_VIEW_FILE);
        }
        // A title that is missing or blank, such as "  ", falls back to R.string.title_benefit.
        if (params.get("title") != null && StringUtil.isNotBlank(params.get("title").toString())) {
            tvTitle.setText(params.get("title").toString());
        } else {
            tvTitle.setText(R.string.title_benefit);
        }

        // After a recreation the fragment manager restores the BenefitFragment already added, so a
        // new one is made only on first creation. The title above is still set every time.
        if (savedInstanceState == null) {
            SerializableBaseMap weexData = new SerializableBaseMap();
            weexData.setMap(params);
            Bundle args = new Bundle();
            args.putSerializable("weex_data", weexData);
            BenefitFragment fragment = new BenefitFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.weex_view_layout, fragment)
                    .commit();
        }
    }
}
