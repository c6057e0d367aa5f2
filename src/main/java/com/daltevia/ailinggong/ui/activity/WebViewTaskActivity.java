/*
 * Hosts an H5 task page in a WebView under a native title bar with a back button, a
 * customer-service button and an unread-message badge. onCreate reads the url and colours from the
 * Intent, builds the views, adds the "DalteviaApp" JavaScript bridge and loads the page. Marker
 * words in link URLs (newopen, backrefresh, backrootrefresh, backroot, dbback) drive navigation
 * between stacked instances of this screen. All instances share a static stack and static
 * user-agent string. A child opened with "newopen" can hand a url back through onActivityResult,
 * and the root can be flagged to reload in onResume.
 */
package com.daltevia.ailinggong.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

/**
 * h5 任务页面
 * 1.h5 回调关闭页面兼容
 * 2.h5 重新login
 */
public class WebViewTaskActivity extends BaseActivity {
    protected WebView mWebView;
    protected RelativeLayout mBackView;
    protected RelativeLayout mNavigationBar;
    protected TextView mTitle;
    protected LinearLayout mLinearLayout;
    protected  TextView  rightTopBt;

    protected String navColor;
    protected String titleColor;
    protected Long shareColor ;

    protected Boolean delayRefresh = false;
    protected String url;

    protected TextView serviceMsgNumText;
    /**
     * When true, the next onResume reloads the url from the Intent; a later screen sets it on the
     * root entry before closing down to it.
     */
    protected Boolean ifRefresh = false;

    /**
     * Built once from the first WebView's default user agent plus " daltevia/" and VERSION, then
     * reused by every instance.
     */
    private static String ua;
    /**
     * Shared by all instances: each one is pushed in onCreate and removed in finishActivity or
     * onDestroy, so index 0 is the oldest open task screen.
     */
    private static Stack<WebViewTaskActivity> activityStack;
    /**
     * Used both as the request code for child screens and as the result code a child returns with
     * a url to load.
     */
    private int RequestCode = 100;
    public static final String VERSION = "2.0.1";

    private String taskId = "";
    public static String INDEX_URI = "/chome/index";

    /**
     * False while the loaded page url ends with the answer-work path; in task mode, back then asks
     * for confirmation first.
     */
    private boolean ifBiaozhuDetail = true;

    /** Host of the page now shown, set as each page starts. */
    private volatile String pageHost;

    /**
     * When set, the next onResume reloads a page whose url contains INDEX_URI and then clears the
     * flag.
     */
    public static boolean IS_WAKEUP_LOGIN = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The "url" extra is required and must not be blank, or creation fails with a
        // RuntimeException.
        url = getIntent().getStringExtra("url");
        ifBiaozhu = getIntent().getBooleanExtra("ifBiaozhu", false);
        if (url != url || !StringUtil.isNotBlank(url)) {
            throw new RuntimeException("url can't be blank");
        }

        // The task id is sent to customer service later. With a query parameter,
        // "…?task_id=42&a=1" gives "42".
        if (url.contains("task_id=")) {
            taskId = url.substring(url.indexOf("task_id=") + "task_id=".length()).split("&")[0];
        } else {
            // 没有查询参数时取到末尾
            int queryIndex = url.indexOf("?");
            // Without the parameter, the last path segment is used, cut before any query:
            // "…/task/42?x=1" gives "42", and "…/task/42" gives "42".
            taskId = url.substring(url.lastIndexOf("/") + 1, queryIndex >= 0 ? queryIndex : url.length());
        }

        // The stack is created lazily by the first instance and then kept for the life of the
        // process.
        if (activityStack == null) {
            activityStack = new Stack<WebViewTaskActivity>();
        }
        activityStack.push(this);

        titleColor = getIntent().getStringExtra("titleColor");
        // Expects "#RRGGBB": "#333333" becomes "0xff333333", and dropping "0x" leaves "ff333333".
        // Parsed as hex it gives an opaque ARGB value, which intValue turns into a colour int.
        shareColor = Long.parseLong(("0xff" + titleColor.substring(1, titleColor.length())).substring(2), 16);

        navColor = getIntent().getStringExtra("navColor");
        Long navColorInt = Long.parseLong(("0xff" + navColor.substring(1, navColor.length())).substring(2), 16);

        // initView must run before the listeners below, because it creates the views and sets
        // serviceClickListener.
        initView();
        setContentView(mLinearLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }
        mTitle.setTextColor(shareColor.intValue());
        mNavigationBar.setBackgroundColor(navColorInt.intValue());

        mBackView.setClickable(true);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In task mode on the work page, a confirm dialog guards leaving; confirming goes
                // back in history, or closes the screen when there is none.
                if (ifBiaozhu && !ifBiaozhuDetail) {
                    showHintDialog(new DialogClickLinear() {

                        @Override
                        public void defineClick() {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack(); // goBack()表示返回WebView的上一页面
                            } else {
                                onBackClick();
                            }
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "是否退出该任务?", "取消", "确定", true);
                } else {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        onBackClick();
                    }
                }

            }
        });

        if (rightTopBt != null) {
            // Replaces the listener set in initNavigationBar with one that first logs an analytics
            // event and then delegates to it.
            rightTopBt.setOnClickListener(v -> {
                //总服务聊天按钮添加的友盟事件
                MobclickAgent.onEvent(WebViewTaskActivity.this, "um_function_services");

                serviceClickListener.onClick(v);
            });
        }

        showProgressDialog();
        // JavaScript sees the bridge as window.DalteviaApp; its methods run off the UI thread, so
        // view changes go through the handler.
        mWebView.addJavascriptInterface(new WebViewTaskApi(), "DalteviaApp");
        if (ua == null) ua = mWebView.getSettings().getUserAgentString() + " " + "daltevia/" + VERSION;
        mWebView.getSettings().setUserAgentString(ua);

        final WebViewTaskActivity self = this;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                self.onReceivedTitle(view, title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlByDuiba(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded for each navigation so bridge calls can check which host the current
                // page belongs to.
                pageHost = Uri.parse(url).getHost();
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
                // Runs after every page load, so the back-confirmation rule follows whichever page
                // is now shown.
                ifBiaozhuDetail = !url.endsWith("public/answer/#/work");
            }
        });

        mWebView.loadUrl(url);
    }

    /**
     * 是为标注返回
     */
    private boolean ifBiaozhu;

    protected void onBackClick() {
        // Result code 99 with an empty Intent tells the caller the task screen was closed by back.
        setResult(99, new Intent());
        finishActivity(this);
    }

    /**
     * 监听手机实体连按键事件
     * 1.关闭h5页面
     * 2.返回上一页
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here; the key never reaches the default handling that would
        // close the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ifBiaozhu && !ifBiaozhuDetail) {
                showHintDialog(new DialogClickLinear() {

                    @Override
                    public void defineClick() {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack(); // goBack()表示返回WebView的上一页面
                        } else {
                            onBackClick();
                        }
                    }

                    @Override
                    public void cancelClick() {

                    }
                }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), "是否退出该任务?", "取消", "确定", true);
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    onBackClick();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void initView() {

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.setBackgroundColor(Color.GRAY);
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setFitsSystemWindows(true);
        // 43dp is the bar height; dip2px rounds it to pixels for this screen's density.
        int navigationBarHeight = dip2px(this, 43);

        initNavigationBar();
        LinearLayout.LayoutParams navigationBarLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, navigationBarHeight);
        mLinearLayout.addView(mNavigationBar, navigationBarLayoutParams);

        initWebView();
        mLinearLayout.addView(mWebView);

        // Counts service messages in the badge while the screen exists; it is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("receive_service_msg_action");
        registerReceiver(serviceMsgReceiver, filter);


    }

    protected void initNavigationBar() {
        int titleMaxWidth = dip2px(this, 200);
        int width = dip2px(this, 43);
        int height = dip2px(this, 20);
        int backViewRight = dip2px(this, 15);
        int markWidth = dip2px(this, 13);
        int messageRight = dip2px(this, 10);
        mNavigationBar = new RelativeLayout(this);
        mNavigationBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        mTitle = new TextView(this);
        mTitle.setMaxWidth(titleMaxWidth);
        mTitle.setLines(1);
        mTitle.setTextSize(18);
        mNavigationBar.addView(mTitle);
        ((RelativeLayout.LayoutParams) mTitle.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        mBackView = new RelativeLayout(this);
        mBackView.setBackgroundResource(R.drawable.ease_common_tab_bg);
        mBackView.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(markWidth, height));
        imageView.setBackgroundResource(R.drawable.back_icon);

        mBackView.addView(imageView);

        RelativeLayout.LayoutParams backViewLayoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT is added with -1 (true) to centre the button vertically, and
        // ALIGN_PARENT_LEFT pins it to the left edge.
        backViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        backViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mNavigationBar.addView(mBackView, backViewLayoutParams);


        rightTopBt = new TextView(this);
        rightTopBt.setPadding(0, 0, messageRight, 0);
        rightTopBt.setBackgroundResource(R.drawable.ic_service_help);
        RelativeLayout.LayoutParams btLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        btLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btLayoutParams.setMargins(0, 0, backViewRight, 0);
        mNavigationBar.addView(rightTopBt, btLayoutParams);
        // Kept in serviceClickListener so the wrapper set in onCreate can call it.
        rightTopBt.setOnClickListener(serviceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // User id "1" marks a visitor, who is offered a login screen instead of the
                // service chat; choosing it also closes this screen.
                if (BizLogic.getCurrentUser().userid.equals("1")) {
                    showHintDialog(new DialogClickLinear() {

                        @Override
                        public void defineClick() {
                            startActivity(new Intent(WebViewTaskActivity.this, LoginActivity.class));
                            finish();
                        }

                        @Override
                        public void cancelClick() {

                        }
                    }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), SliceApp.CONTEXT.getString(R.string.visitor_notlook_hint),
                            SliceApp.CONTEXT.getString(R.string.again_look), SliceApp.CONTEXT.getString(R.string.go_register), false);
                    return;
                }

                Intent intent = new Intent(WebViewTaskActivity.this, ServiceActivity.class);
                intent.putExtra("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
                intent.putExtra("extra_service_im_number", "kefu1");
                intent.putExtra("extra_title_name", "kefu1");
                // The chat opens with an automatic message naming the task id parsed in onCreate.
                intent.putExtra("AUTO_SEND_MSG", "标注任务Id:" + taskId);
                startActivity(intent);


                // Opening the chat clears the badge, both in memory and in the stored count.
                helpUnReadMsgNum = 0;
                serviceMsgNumText.setVisibility(View.GONE);
                SliceApp.PREF.putInt("help_unread_msg_count_key", 0);
            }
        });

        serviceMsgNumText = new TextView(this);
        serviceMsgNumText.setBackgroundResource(R.drawable.ic_red_dot);
        serviceMsgNumText.setTextSize(10);
        serviceMsgNumText.setTextColor(Color.WHITE);
        serviceMsgNumText.setGravity(Gravity.CENTER);
        // The badge is a 15dp square at the top right; setMargins takes raw pixels, so its 20
        // offsets are not scaled by density.
        RelativeLayout.LayoutParams magViewLayoutParams = new RelativeLayout.LayoutParams(backViewRight, backViewRight);
        magViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        magViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        magViewLayoutParams.setMargins(0, 20, 20, 0);

        mNavigationBar.addView(serviceMsgNumText, magViewLayoutParams);


        // The stored unread count sets whether the badge starts visible and what number it shows.
        helpUnReadMsgNum = SliceApp.PREF.getInt("help_unread_msg_count_key", 0);
        if (helpUnReadMsgNum == 0) {
            serviceMsgNumText.setVisibility(View.GONE);
        } else {
            serviceMsgNumText.setVisibility(View.VISIBLE);
            serviceMsgNumText.setText(helpUnReadMsgNum + "");
        }
    }

    private int helpUnReadMsgNum;
    private View.OnClickListener serviceClickListener;
    private BroadcastReceiver serviceMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only broadcasts carrying a "msg" parcelable raise the count; the others just redraw
            // the badge with the current value.
            if(intent.getParcelableExtra("msg")!=null) {
                helpUnReadMsgNum++;
            }

            if (helpUnReadMsgNum == 0) {
                serviceMsgNumText.setVisibility(View.GONE);
            } else {
                serviceMsgNumText.setVisibility(View.VISIBLE);
                serviceMsgNumText.setText(helpUnReadMsgNum + "");
            }
        }
    };

    @SuppressLint("NewApi")
    protected void initWebView() {
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote WebView debugging is turned on only when the app is built debuggable.
            int isDebug = getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (isDebug != 0) WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String dir = getExternalFilesDir(null).getAbsolutePath() + "/webcache";
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);

        webSettings.setAppCacheMaxSize(1024 * 8);

        // The "cache_cancel" preference works once: it clears the cache and loads without cache,
        // then resets the flag so later screens use the default cache mode.
        if (SliceApp.PREF.getBoolean("cache_cancel", false)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            SliceApp.PREF.putBoolean("cache_cancel", false);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);


    }

    /**
     * Shows the page's document title in the native bar; called from the WebChromeClient set in
     * onCreate.
     */
    protected void onReceivedTitle(WebView view, String title) {
        mTitle.setText(title);
    }

    /**
     * 拦截跳转url
     *
     * @param view
     * @param url
     */
    protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Navigating to the url this screen was opened with reloads it in place.
        if (this.url.equals(url)) {
            view.loadUrl(url);
            return true;
        }

        // tel: links open the dialer; the method still returns true, so the WebView does not load
        // them.
        if (url.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {

            // The markers are tested in this order, and the first match wins. "backrootrefresh"
            // must be tested before "backroot", since it contains that word.
            if (url.contains("newopen")) {
                // Opens a new instance of the same class with the same colours, replacing the
                // marker with "none" so the child does not open yet another screen.
                Intent intent = new Intent();
                intent.setClass(this, this.getClass());
                intent.putExtra("navColor", navColor);
                intent.putExtra("titleColor", titleColor);
                String newurl = url.replace("newopen", "none");
                intent.putExtra("url", newurl);
                startActivityForResult(intent, RequestCode);
            } else if (url.contains("backrefresh")) {
                String newurl = url.replace("backrefresh", "none");
                Intent intent = new Intent();
                intent.putExtra("url", newurl);
                intent.putExtra("navColor", navColor);
                intent.putExtra("titleColor", titleColor);
                setResult(RequestCode, intent);
                finishActivity(this);
            } else if (url.contains("backrootrefresh")) {
                String newurl = url.replace("backrootrefresh", "none");
                // Alone on the stack, this screen just closes. Otherwise the root is flagged to
                // reload in onResume, and every screen above it is finished.
                if (activityStack.size() == 1) {
                    finishActivity(this);
                } else {
                    activityStack.get(0).ifRefresh = true;
                    finishUpActivity();
                }

            } else if (url.contains("backroot")) {
                String newurl = url.replace("backroot", "none");
                if (activityStack.size() == 1) {
                    finishActivity(this);
                } else {
                    finishUpActivity();
                }

            } else if (url.contains("dbback")) {
                String newurl = url.replace("dbback", "none");
                finishActivity(this);
            } else {
                // APK links are handed to the system as a view Intent instead of being loaded in
                // the page.
                if (url.endsWith(".apk") || url.contains(".apk?")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
                view.loadUrl(url);
            }
        } else {
            // Other schemes return false, so the WebView handles them itself.
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a child that closed through a "backrefresh" link returns this code with a url. The
        // back button returns 99 instead and is ignored here.
        if (resultCode == RequestCode) {
            if (data.getStringExtra("url") != null) {
                url = data.getStringExtra("url");
                mWebView.loadUrl(url);
                ifRefresh = false;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The order matters: a pending root refresh wins, then a wake-up reload of the index page,
        // and otherwise the page is told it is visible again.
        if (ifRefresh) {
            url = getIntent().getStringExtra("url");
            mWebView.loadUrl(url);
            ifRefresh = false;
        } else if (IS_WAKEUP_LOGIN && url.indexOf(INDEX_URI) > 0) {
            mWebView.reload();
            IS_WAKEUP_LOGIN = false;
        } else {

            // evaluateJavascript exists from API 19; older versions run the same script through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                            }
                        });
            } else {
                mWebView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");

            }
        }
    }

    public void finishUpActivity() {
        int size = activityStack.size();
        // Pops size-1 entries from the top, so every screen but the root (index 0) is finished.
        for (int i = 0; i < size - 1; i++) {
            activityStack.pop().finish();
        }
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Whether the page now shown is on the host this screen was opened with. Only such pages may
     * close it or reset the account.
     */
    private boolean onOwnHost() {
        // The opening url's host is compared case-insensitively with the host of the page now
        // loading; a null host on either side gives false.
        String host = Uri.parse(getIntent().getStringExtra("url")).getHost();
        return host != null && host.equalsIgnoreCase(pageHost);
    }

    /**
     * Methods marked with JavascriptInterface are what pages can call through window.DalteviaApp.
     */
    private class WebViewTaskApi {

        public String phoneName = "jordan";

        /**
         * 关闭 超级页面
         */
        @JavascriptInterface
        public void closeWebView() {
            // Closing and account reset are honoured only for pages on the opening host;
            // hiddenBack and showBack have no such check.
            if (onOwnHost()) {
                finish();
            }
        }

        /**
         * 重新登录
         */
        @JavascriptInterface
        public void reLogin() {
            if (onOwnHost()) {
                SliceApp.resetAccount();
            }
        }

        /**
         * 隐藏返回按钮
         */
        @JavascriptInterface
        public void hiddenBack() {
            // Bridge calls come on a WebView thread, so the view change is posted to the
            // main-thread handler.
            Message msg = Message.obtain();
            msg.what = 1001;
            handler.sendMessage(msg);
        }

        /**
         * 显示返回按钮
         */
        @JavascriptInterface
        public void showBack() {
            Message msg = Message.obtain();
            msg.what = 1002;
            handler.sendMessage(msg);
        }

    }

    /**
     * Message 1001 hides the back button and 1002 shows it again; other codes are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1001) {
                // INVISIBLE keeps the button's space, so the title does not shift.
                mBackView.setVisibility(View.INVISIBLE);
            } else if (msg.what == 1002) {
                mBackView.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }

        ;
    };

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 43dp at density 2.0 gives 86.5, which becomes
        // 86.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDestroy() {
        // Removes this instance even when it was not closed through finishActivity, for example
        // when the system destroys it.
        if (activityStack != null) {
            activityStack.remove(this);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();

        unregisterReceiver(serviceMsgReceiver);
    }

}
