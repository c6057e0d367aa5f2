/*
 * Shows a help page in a WebView, loading the address passed as the "url" extra or, when none is
 * given, the built-in guide address.
 */
package com.daltevia.ailinggong.pano.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.ui.base.BaseActivity;

public class GuideActivity extends BaseActivity {

    /**
     * Fallback page, used when the starting intent carries no url extra.
     */
    private static final String GUIDE_URL = "https://ai.baidu.com/easydl/guide/img-stitch";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        mWebView = findViewById(R.id.guide_webview);
        WebSettings webSettings = mWebView.getSettings();
        // Scripts and DOM storage are enabled so the page's own scripts can run and keep their
        // data.
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        // getStringExtra returns null when the extra is missing, and that selects the default
        // guide.
        String url = getIntent().getStringExtra("url");
        if (url == null){
            url = GUIDE_URL;
        }
        mWebView.loadUrl(url);
    }
}
