/*
 * Shows one web page, taken from the launching intent, in a WebView. A loading dialog and a top
 * layer fade out when a page finishes. Page alert() calls become app dialogs, downloads go to any
 * app that views the url, and a JavaScript bridge lets the page open a share fragment on the UI
 * thread. Back steps through web history before leaving, while the go-back text, labelled from the
 * intent, closes the activity at once.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.ShareOtherFragment;
import com.daltevia.ailinggong.ui.widget.MyProgressDialog;
import com.daltevia.ailinggong.util.StringUtil;

import java.io.File;

public class WebViewHomeActivity extends BaseActivity {

    @InjectView(R.id.webview)
    WebView webView;
    @InjectView(R.id.back_home_layout)
    FrameLayout layoutBackHome;
    @InjectView(R.id.fragment_share_container)
    FrameLayout layoutShare;
    @InjectView(R.id.layout_top)
    FrameLayout layoutTop;
    @InjectView(R.id.action_go_back)
    TextView tvGoBack;
    private MyProgressDialog myProgressDialog;

    /**
     * url is the page to load and goBackStr becomes the label of the go-back text.
     */
    public static Intent getStartIntent(Context context, String url, String goBackStr) {
        Intent intent = new Intent(context, WebViewHomeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("goBackStr", goBackStr);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewhome);

        // The loading dialog appears before anything loads and is dismissed only when the fade
        // that follows a finished page ends.
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setMsgText(getString(R.string.text_loading));
        myProgressDialog.show();
        // Injection must follow setContentView and come before tvGoBack and webView are used.
        ButterKnife.inject(this);
        String url = getIntent().getStringExtra("url");
        tvGoBack.setText(getIntent().getStringExtra("goBackStr"));

        initWebview(url);

    }

    private void initWebview(String url) {
        // Allow remote WebView debugging only in debuggable builds
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                // This switch is static, so it applies to every WebView in the app's process, not
                // just this one.
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        // Scripts must be enabled for the page's own code and for the JavaScript bridge added
        // below.
        webView.getSettings().setJavaScriptEnabled(true);

        // Downloads are handed to an external viewer
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only the url is passed on; the user agent, disposition, mime type and length are
                // ignored.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Returning true stops the WebView from showing its own alert. The page's script
                // waits until result.confirm() runs, which happens when the user taps the single
                // button.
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
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every link itself instead of handing it
                // to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, including later navigations. It shows the back-home
                // layer and fades the top layer from full to zero opacity over 500 ms.
                layoutBackHome.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(500);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding only when the fade ends keeps the top layer visible until its
                        // opacity reaches zero. The dialog checks make repeat dismissals on later
                        // pages harmless.
                        layoutTop.setVisibility(View.GONE);
                        if (myProgressDialog != null && myProgressDialog.isShowing)
                            myProgressDialog.dismiss();
                    }
                });
                layoutTop.setAnimation(alphaAnimation);
            }
        });

        // Page scripts reach showShareDialog as BBSAndroidInterFace; only methods annotated with
        // @JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new BBSAndroidIntface(), "BBSAndroidInterFace");
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first; the default handling runs only when there is
            // no history left.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.action_go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Walks depth first and deletes every entry whose lastModified is earlier than the second
     * argument, which is compared as a millisecond timestamp. For example, passing now minus
     * 86,400,000 removes entries untouched for a day. A directory goes only if it is old and its
     * children were removed first, since File.delete fails on a non-empty one. Returns the number
     * removed, nested ones included, or 0 for null or non-directory input; an exception at one
     * level ends that level's walk with the count so far.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Exposed to page scripts by the bridge registration in initWebview.
     */
    class BBSAndroidIntface {
        @JavascriptInterface
        public void showShareDialog(String url, String imageUrl, String title, String content) {

            // Blank arguments get defaults, so a page can call this with empty strings and still
            // get a complete share.
            url = StringUtil.isBlank(url) ? "http://www.app.example" : url;
            imageUrl = StringUtil.isBlank(imageUrl) ? "default" : imageUrl;
            title = StringUtil.isBlank(title) ? "爱零工" : title;
            content = StringUtil.isBlank(content) ? "佣金赚起来!" : content;
            // The bridge calls in on a background thread; views and fragments change on the UI thread.
            ShareOtherFragment shareFragment = ShareOtherFragment.newInstance(url, imageUrl, title, content);
            runOnUiThread(() -> {
                // The container is made visible here and is not hidden again by this class; the
                // fragment sits on the back stack above it.
                layoutShare.setVisibility(View.VISIBLE);
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragment_share_container, shareFragment)
                        .addToBackStack(null).commit();
            });

        }
    }
}
