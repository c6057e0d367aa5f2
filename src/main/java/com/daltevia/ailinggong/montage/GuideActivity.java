/*
 * Shows a help page in a WebView with JavaScript, zoom, overview layout, DOM storage and caching
 * turned on. The return button closes the activity.
 */
package com.daltevia.ailinggong.montage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.montage.base.BaseActivity;

public class GuideActivity extends BaseActivity {
    private static final String GUIDE_URL = "https://ai.baidu.com/easydl/guide/img-stitch";
    private WebView mWebView;

    /**
     * Called from BaseActivity.onCreate after the status bar has been styled, so it stands in for
     * onCreate.
     */
    @Override
    protected void onDispatchCreate(Bundle savedInstanceState) {
        setContentView(R.layout.guide);
        setTitleText("拼接指南");
        mWebView = findViewById(R.id.guide_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The caller can supply a page through the url extra; when it is absent, the built-in
        // guide address is used.
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = GUIDE_URL;
        }
        mWebView.loadUrl(url);
        LinearLayout returnButton = findViewById(R.id.action_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideActivity.this.finish();
            }
        });
    }
}
