package com.umeng.h5.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.nets.uitls.Utils;
import com.umeng.h5.core.impl.CommunityFactory;
import com.umeng.h5.login.LoginCallBack;
import com.umeng.h5.ui.sdkmanager.BackButtonClickManager;

/**
 * The web view of the H5 community (BrowserFragment). It sends the community cookie with every
 * page, shows the load progress on the bar it is given, lets the pages pick files through the
 * hosting fragment, and offers the pages a "umengH5" JavaScript object: login() (the community
 * login, after which the page reloads with the new cookie), logout() and back().
 */
public class UmengWebView extends WebView {

    /**
     * Request code of the file chooser started through the fragment.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x5501;
    private static final String JS_INTERFACE_NAME = "umengH5";
    /**
     * Name under which a bare cookie value is stored.
     */
    private static final String COOKIE_NAME = "access_cookie";

    private Fragment mFragment;
    private ProgressBar mProgressBar;
    private ValueCallback<Uri[]> mFilePathCallback;

    public UmengWebView(Context context) {
        super(context);
        init();
    }

    public UmengWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UmengWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes (tel:, mailto:, apps) are handed to the system.
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return startFileChooser(filePathCallback, fileChooserParams);
            }
        });
        addJavascriptInterface(new UmengH5Interface(), JS_INTERFACE_NAME);
    }

    /**
     * The fragment that starts the file chooser and forwards its result to onActivityResult.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
        }
    }

    @Override
    public void loadUrl(String url) {
        syncCookie(url);
        super.loadUrl(url);
    }

    /**
     * Stores the community cookie for url's host so the page is loaded logged in.
     */
    private void syncCookie(String url) {
        if (TextUtils.isEmpty(Constants.COOKIE) || TextUtils.isEmpty(url)) {
            return;
        }
        String cookie = Constants.COOKIE.contains("=") ? Constants.COOKIE : COOKIE_NAME + "=" + Constants.COOKIE;
        Utils.synCookies(getContext(), url, cookie);
    }

    private boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        if (mFragment == null || !mFragment.isAdded()) {
            return false;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        try {
            mFragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    /**
     * Hands the chosen files (or none) back to the page that asked for them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || mFilePathCallback == null) {
            return;
        }
        Uri[] result = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        mFilePathCallback.onReceiveValue(result);
        mFilePathCallback = null;
    }

    public void onDestroy() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        mFragment = null;
        mProgressBar = null;
        stopLoading();
        removeJavascriptInterface(JS_INTERFACE_NAME);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /**
     * Calls from the page arrive on a background thread; the work is posted to the view's thread.
     */
    private class UmengH5Interface {

        @JavascriptInterface
        public void login() {
            post(() -> CommunityFactory.getCommSDK(getContext()).login(getContext(), new LoginCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status) {
                    // 0 is the community server's success code; the page reloads with the cookie.
                    if (status == 0) {
                        post(() -> {
                            String url = getUrl();
                            if (TextUtils.isEmpty(url)) {
                                url = Constants.UMENG_H5_HOST_URL;
                            }
                            loadUrl(url);
                        });
                    }
                }
            }));
        }

        @JavascriptInterface
        public void logout() {
            post(() -> CommunityFactory.getCommSDK(getContext()).logout(getContext(), new LoginCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(int status) {
                    post(UmengWebView.this::reload);
                }
            }));
        }

        /**
         * Steps back in the page history, or runs the configured back action (by default closing
         * the community).
         */
        @JavascriptInterface
        public void back() {
            post(() -> {
                if (canGoBack()) {
                    goBack();
                } else if (getContext() instanceof Activity) {
                    BackButtonClickManager.getInstance().getCurrentSDK().onclick((Activity) getContext());
                }
            });
        }
    }
}
