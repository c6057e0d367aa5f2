/*
 * Previews an image whose location comes in the KEY_URL extra. Remote addresses are shown in a
 * zoomable WebView. Anything else is treated as a local file path and drawn into an ImageView by
 * Picasso.
 */
package com.daltevia.ailinggong.montage;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltevia.ailinggong.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageWebViewActivity extends AppCompatActivity{
    /**
     * Intent extra key the caller uses to pass the web address or local file path.
     */
    public static final String KEY_URL = "KEY_URL";
    private WebView mWebView;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        String url = "";
        if (getIntent() != null) {
            url = getIntent().getStringExtra(KEY_URL);
        }
        // A missing extra would make startsWith throw, so null is turned into an empty string,
        // which then takes the local-file branch.
        if (url == null) {
            url = "";
        }

        // A plain prefix check, so both http and https addresses go to the WebView.
        if (url.startsWith("http")) {
            mWebView = this.findViewById(R.id.image_preview_webview);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLoadsImagesAutomatically(true);
            mWebView.loadUrl(url);
        } else {
            mImageView = this.findViewById(R.id.image_preview_local);
            Picasso.with(this)
                    .load(new File(url))
                    .fit()      //自适应宽度
                    .centerInside() //设置居中
                    .into(mImageView);
        }

    }
}
