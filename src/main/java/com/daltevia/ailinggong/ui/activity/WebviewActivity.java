package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.widget.ProgressWebView;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic in-app browser: shows one web page (agreements, activity pages, the launch ad's target,
 * pages opened from Weex) under a title bar with a back button and an optional WeChat share
 * button. A failed load shows the network error view with a reload button.
 * <p>
 * Three ways in: {@link #getStartIntent} for a plain page, {@link #getLaunchStartIntent} for the
 * launch ad (leaving it goes on to the main or login screen, since the ad screen is gone), and
 * {@link #getStartIntentCustom} for a page opened from Weex with extra data that the page can read
 * through the "DalteviaApp" JavaScript interface; such a page answers RESULT_OK so its opener
 * refreshes.
 */
public class WebviewActivity extends BaseActivity {

    public static final String URL_KEY = "url";
    public static final String LAUNCH_KEY = "is_launch_action";
    public static final String CUSTOM_DATA_KEY = "custom_data";

    @InjectView(R.id.webview)
    ProgressWebView webView;
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.tv_wx_share)
    TextView btWxShare;
    @InjectView(R.id.network_error_layout)
    LinearLayout errorDefaultLayout;

    private String url;
    private boolean isLaunchAction;
    private Map<String, Object> customData;
    private boolean loadFailed;
    private volatile String pageHost;

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(URL_KEY, url);
        return intent;
    }

    /**
     * For the launch ad: the ad screen finishes itself, so leaving this page opens the main screen
     * (or the login screen when nobody is logged in).
     */
    public static Intent getLaunchStartIntent(Context context, String url) {
        Intent intent = getStartIntent(context, url);
        intent.putExtra(LAUNCH_KEY, true);
        return intent;
    }

    /**
     * For pages opened from Weex with their own data. The whole map travels with the intent; its
     * "title" (if any) is shown until the page has its own, "share" true shows the share button,
     * and "data" is what the page gets from DalteviaApp.getData().
     */
    public static Intent getStartIntentCustom(Context context, String url, Map<String, Object> map) {
        Intent intent = getStartIntent(context, url);
        if (map != null) {
            SerializableBaseMap data = new SerializableBaseMap();
            data.setMap(new HashMap<>(map));
            Bundle bundle = new Bundle();
            bundle.putSerializable(CUSTOM_DATA_KEY, data);
            intent.putExtras(bundle);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.inject(this);

        url = getIntent().getStringExtra(URL_KEY);
        isLaunchAction = getIntent().getBooleanExtra(LAUNCH_KEY, false);
        SerializableBaseMap data = (SerializableBaseMap) getIntent().getSerializableExtra(CUSTOM_DATA_KEY);
        if (data != null) {
            customData = data.getMap();
            // The opener (a Weex page) refreshes its state when this page comes back with OK.
            setResult(RESULT_OK);
        }

        if (customData != null && customData.get("title") != null) {
            title.setText(customData.get("title").toString());
        }
        boolean showShare = isLaunchAction
                || (customData != null && "true".equals(String.valueOf(customData.get("share"))));
        btWxShare.setVisibility(showShare ? View.VISIBLE : View.GONE);
        errorDefaultLayout.setVisibility(View.GONE);

        if (StringUtil.isBlank(url)) {
            toast(getString(R.string.webview_url_empty));
            leave();
            return;
        }
        initWebView();
        webView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);

        webView.setWebChromeClient(webView.new ProgressChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (StringUtil.isNotBlank(pageTitle) && !pageTitle.startsWith("http")) {
                    title.setText(pageTitle);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String pageUrl, String message, final JsResult result) {
                showHintDialog(new DialogDefineClick() {
                    @Override
                    public void defineClick() {
                        result.confirm();
                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), message,
                        SliceApp.CONTEXT.getString(R.string.i_know), false);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                // Web links stay in this view; anything else (tel:, app schemes, downloads of
                // other kinds) is handed to the system.
                if (newUrl.startsWith("http://") || newUrl.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                loadFailed = false;
                pageHost = Uri.parse(pageUrl).getHost();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the page itself counts, not of one of its images or scripts.
                if (request == null || request.isForMainFrame()) {
                    loadFailed = true;
                    showErrorView(true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                if (!loadFailed) {
                    showErrorView(false);
                }
            }
        });
        webView.addJavascriptInterface(new WebAppInterface(), "DalteviaApp");
    }

    /** Whether the page now shown is on the first page's host; the bridge serves only such pages. */
    private boolean onOwnHost() {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    private void showErrorView(boolean show) {
        errorDefaultLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        webView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.action_go_back, R.id.tv_wx_share, R.id.bt_again_load})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                goBack();
                break;
            case R.id.tv_wx_share:
                share(webView.getUrl() != null ? webView.getUrl() : url, "default", title.getText().toString(),
                        getString(R.string.webview_share_content));
                break;
            case R.id.bt_again_load:
                showErrorView(false);
                webView.reload();
                break;
            default:
                break;
        }
    }

    private void share(String link, String imageUrl, String shareTitle, String content) {
        showShareDialog(StringUtil.isBlank(shareTitle) ? getString(R.string.app_name) : shareTitle,
                StringUtil.isBlank(imageUrl) ? "default" : imageUrl, link,
                StringUtil.isBlank(content) ? getString(R.string.webview_share_content) : content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back in the page history first, and leaves only from the first page.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack() && errorDefaultLayout.getVisibility() != View.VISIBLE) {
            webView.goBack();
        } else {
            leave();
        }
    }

    private void leave() {
        if (isLaunchAction) {
            Intent intent = BizLogic.isLogin()
                    ? new Intent(this, MainActivity.class)
                    : new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.removeJavascriptInterface("DalteviaApp");
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * What the page can call as window.DalteviaApp.*. Calls arrive on a binder thread, so view
     * work is posted to the UI thread.
     */
    private class WebAppInterface {

        /**
         * The "data" of the custom launch map as JSON, or "{}".
         */
        @JavascriptInterface
        public String getData() {
            if (!onOwnHost() || customData == null || customData.get("data") == null) {
                return "{}";
            }
            return JSONObject.toJSONString(customData.get("data"));
        }

        @JavascriptInterface
        public void closeWebView() {
            runOnUiThread(WebviewActivity.this::leave);
        }

        @JavascriptInterface
        public void reLogin() {
            if (onOwnHost()) {
                SliceApp.resetAccount();
            }
        }

        @JavascriptInterface
        public void showShareDialog(final String link, final String imageUrl, final String shareTitle, final String content) {
            if (!onOwnHost()) {
                return;
            }
            runOnUiThread(() -> share(StringUtil.isBlank(link) ? url : link, imageUrl, shareTitle, content));
        }
    }
}
