/*
 * Base activity that combines shared loading dialogs, toasts, hint and share dialogs with the
 * rendering of a Weex JS page. A subclass calls renderJs, which stores the file name, init data,
 * view name and listener in fields and creates a WXSDKInstance. Once the Weex engine is
 * initialised, or once after a 1000 ms delay if it is not, asyncRenderJs builds the loading/retry
 * overlay and calls loadJs. loadJs uses the locally saved JsConfig and an MD5 check to choose a
 * local or server render, and records in ifRenderFromServer whether it fell back to the server.
 * The Weex callbacks then show content or the retry view, and after a fallback pass the file's
 * download URL to JsConfigHelper; lifecycle methods forward to the instance while it exists.
 */
package com.daltevia.ailinggong.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.JsConfig;
import com.daltevia.ailinggong.net.model.JsFileConfig;
import com.daltevia.ailinggong.ui.widget.ActionHorizontalSheetDialog;
import com.daltevia.ailinggong.ui.widget.LoadingDialog;
import com.daltevia.ailinggong.ui.widget.MyToast;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.ui.widget.loading.LoadingAndRetryManager;
import com.daltevia.ailinggong.ui.widget.loading.OnLoadingAndRetryListener;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.JsConfigHelper;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StatusBarUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;
import com.daltevia.ailinggong.view.IJsRenderListener;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity implements IWXRenderListener {
    /**
     * Null until renderJs creates it, so each lifecycle forward checks for null and screens that
     * never render JS skip those calls. Each renderJs call replaces it with a fresh instance.
     */
    protected WXSDKInstance mWXSDKInstance;
    /**
     * One shared loading dialog. showProgressDialog reuses it when set, while
     * showTextProgressDialog replaces it. After a text dialog has been shown, showProgressDialog
     * therefore shows that same non-cancelable dialog, message included, again.
     */
    public LoadingDialog progressDialog;
    /**
     * Every toast shown through toast() is kept here so cacelMyToast can cancel them when the
     * activity stops.
     */
    private ArrayList<Toast> toastList = new ArrayList<>();

    /**
     * Created in asyncRenderJs. onRenderSuccess and onException both use it, so those callbacks
     * expect a render that was started through renderJs.
     */
    LoadingAndRetryManager mLoadingAndRetryManager;

    /**
     * Set by loadJs. It is true when the render fell back to the server because the config entry,
     * the local file or its MD5 match was missing, and also on the permission fallbacks. It is
     * false for local renders and for online renders chosen by isUseOnline. onRenderSuccess reads
     * it to decide whether to request the download.
     */
    private boolean ifRenderFromServer;

    /**
     * These four fields hold the last renderJs arguments. The delayed handler, the retry button,
     * the permission fallbacks and onActivityResult read them to rerun loading without having them
     * passed in again.
     */
    private IJsRenderListener iJsRenderListener;
    private String jsFileName;
    private String jsonInitData;
    private String viewName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is changed only on API 23 (M) and above; earlier versions keep the
        // theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.transparencyBar(this);
            StatusBarUtil.StatusBarLightMode(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded only once a Weex instance exists, that is, after renderJs.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Toasts shown through toast() are cancelled once the activity is no longer visible.
        cacelMyToast();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and any pending delayed render is dropped before
        // super.onDestroy. This keeps both the dialog window and asyncRenderJs from outliving the
        // activity.
        dismissProgressDialog();
        handler.removeMessages(DELAY_RENDER_MSG_WHAT);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        super.onDestroy();
        MyToast.reset();
    }

    /**
     * Shows the shared cancelable loading dialog, creating it on first use. It returns quietly if
     * the activity is finishing or, on API 17+, destroyed, and it swallows a BadTokenException
     * from show(). Unlike showTextProgressDialog it runs on the calling thread, so call it from
     * the UI thread.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }
            try {
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog.Builder(this)
                            .setShowMessage(false)
                            .setCancelable(true)
                            .setCancelOutside(true)
                            .create();
                }
                progressDialog.show();
            }catch (WindowManager.BadTokenException e){

            }

        }
    }

    /**
     * Builds a new dialog on every call that cannot be cancelled and replaces progressDialog.
     * An earlier one still showing is dismissed first.
     */
    public void showTextProgressDialog(final String message){
        // Posted to the UI thread, so callers may use it from background threads. The finishing
        // and destroyed checks run there, at the moment the dialog would be shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (isDestroyed()) {
                            return;
                        }
                    }
                    try {
                        LoadingDialog.Builder builder = new LoadingDialog.Builder(BaseActivity.this)
                                .setShowMessage(true)
                                .setMessage(message)
                                .setCancelable(false)
                                .setCancelOutside(false);

                        dismissProgressDialog();
                        progressDialog = builder.create();
                        progressDialog.show();
                    }catch (WindowManager.BadTokenException e){

                    }

                }
            }
        });
    }

    /**
     * Dismisses only a dialog that is showing and keeps the reference, so a later
     * showProgressDialog can show the same object again. It does nothing when no dialog was ever
     * created.
     */
    public void dismissProgressDialog() {
        Log.v("loading", "dismissProgressDialog");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows a short toast, records it for cacelMyToast and also writes the message to Logger.
     */
    public void toast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
        toastList.add(toast);
        Logger.d(msg);
    }

    /**
     * Cancels every toast recorded by toast(); onStop calls this.
     */
    public void cacelMyToast() {
        for (Toast toast : toastList) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * 自定义样式的对话框（中间对话框），只有确定按钮的对话框
     *
     * @param clickItem
     * @param title
     * @param content
     * @param hint
     */
    public void showHintDialog(final DialogDefineClick clickItem, final String title, final String content, final String hint, final boolean cancel) {

        // Built on the UI thread and skipped once the activity is finishing, so callers on any
        // thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.Dialog_Fullscreen);
                // All three showHintDialog variants share the dialog_base_hint layout, and this
                // one keeps only the single hint button. A blank title, or one equal to
                // R.string.text_daltevia_hint, hides the title row.
                View layout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_base_hint, null);
                TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
                TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);
                dialog_msg.setText(content);
                final TextView dialog_bt_hint = (TextView) layout.findViewById(R.id.dialog_bt_hint);
                dialog_bt_hint.setText(hint);

                //标题空或者默认样式处理
                if (StringUtil.isBlank(title) || title.equals(getResources().getString(R.string.text_daltevia_hint))) {
                    //标准样式
                    dialog_title.setVisibility(View.GONE);
                } else {//这里才是真正意义上的标题
                    dialog_title.setVisibility(View.VISIBLE);
                    dialog_title.setText(title);
                }

                //设置是否可以返回或者点击外侧取消
                builder.setCancelable(cancel);
                // The dialog is created and shown first. The button listener needs the dialog
                // instance, and the window content is replaced only after show() has set up
                // AlertDialog's own views.
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // Dismisses before calling back, so the callback can open another dialog while
                // this one is already gone. A null clickItem only closes the dialog.
                dialog_bt_hint.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.defineClick();
                    }
                });

                // setContentView after show() swaps in the custom layout. Called earlier, it would
                // be overwritten when AlertDialog installs its default content.
                Window window = alertDialog.getWindow();
                //设置布局
                window.setContentView(layout);
                //设置内容背景
                window.setBackgroundDrawableResource(android.R.color.transparent);

                //设置宽度
                Display d = getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams p = window.getAttributes();
                // The dialog is 73% of the display width, truncated to an int. For example, a 1080
                // px display gives 1080 * 0.73 = 788.4, so 788 px.
                p.width = (int) (d.getWidth() * 0.73);
                window.setAttributes(p);
            }
        });

    }

    /**
     * Single-button callback used by the first showHintDialog.
     */
    public interface DialogDefineClick {
        /**
         * 当对话框点击确定后，触发的回调
         */
        void defineClick();
    }

    /**
     * Two-button callbacks: cancelClick runs for dialog_cancel and defineClick for dialog_define.
     */
    public interface DialogClickLinear {
        /**
         * 当对话框点击取消后，触发的回调
         */
        void cancelClick();

        /**
         * 当对话框点击确定后，触发的回调
         */
        void defineClick();
    }

    /**
     * Three-button callbacks; middleClick runs for bt_middle.
     */
    public interface DialogThreeClickLinear {
        /**
         * 当对话框点击取消后，触发的回调
         */
        void cancelClick();

        /**
         * 当对话框点击中间后，触发的回调
         */
        void middleClick();

        /**
         * 当对话框点击确定后，触发的回调
         */
        void defineClick();
    }

    /**
     * 自定义样式的对话框，有取消，确定两个按钮
     *
     * @param clickItem
     * @param title
     * @param content
     * @param cancelhint
     * @param definehint
     */
    public void showHintDialog(DialogClickLinear clickItem, String title, String content, String cancelhint, String definehint, boolean cancel) {
        // Unlike the other variants, this one runs directly on the calling thread with no
        // isFinishing check. It must therefore be called on the UI thread while the activity is
        // alive; the permission prompts below use it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Dialog_Fullscreen);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_base_hint, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);

        dialog_msg.setText(content);
        final TextView dialog_bt_hint = (TextView) layout.findViewById(R.id.dialog_bt_hint);
        // The single hint button is hidden and the two-button row is shown instead, since the same
        // layout holds both.
        dialog_bt_hint.setVisibility(View.GONE);
        final LinearLayout dialog_bt_layout = (LinearLayout) layout.findViewById(R.id.dialog_bt_layout);
        dialog_bt_layout.setVisibility(View.VISIBLE);

        final Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
        dialog_cancel.setText(cancelhint);
        final Button dialog_define = (Button) layout.findViewById(R.id.dialog_define);
        dialog_define.setText(definehint);

        builder.setCancelable(cancel);

        if (StringUtil.isBlank(title) || title.equals(getResources().getString(R.string.text_daltevia_hint))) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Both buttons dismiss first and then call back; with a null clickItem they only close the
        // dialog.
        dialog_cancel.setOnClickListener((v) -> {
            alertDialog.dismiss();
            if (clickItem != null) {
                clickItem.cancelClick();
            }
        });
        dialog_define.setOnClickListener((v) -> {
            alertDialog.dismiss();
            if (clickItem != null) {
                clickItem.defineClick();
            }
        });

        Window window = alertDialog.getWindow();

        window.setContentView(layout);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        //调整大小
        Display d = getWindowManager().getDefaultDisplay();
        //获取属性
        WindowManager.LayoutParams p = window.getAttributes();
        // Same 73% width rule as the single-button dialog.
        p.width = (int) (d.getWidth() * 0.73);
        window.setAttributes(p);

    }

    /**
     * 自定义样式的对话框，有取消，中间，确定三个按钮
     *
     * @param clickItem
     * @param title
     * @param content
     * @param cancelhint
     * @param definehint
     * @param middle
     */
    public void showHintDialog(DialogThreeClickLinear clickItem, final String title, final String content, final String cancelhint, final String definehint, final String middle, boolean cancel) {
        // Posted to the UI thread and dropped if the activity is finishing, like the single-button
        // variant.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.Dialog_Fullscreen);
                View layout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_base_hint, null);
                TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
                TextView dialog_msg = (TextView) layout.findViewById(R.id.dialog_msg);

                dialog_msg.setText(content);
                final TextView dialog_bt_hint = (TextView) layout.findViewById(R.id.dialog_bt_hint);
                dialog_bt_hint.setVisibility(View.GONE);
                // Shows the three-button row (bt_cancel, bt_middle, bt_define) in place of the
                // single hint button.
                final LinearLayout dialog_three_bt_layout = (LinearLayout) layout.findViewById(R.id.dialog_three_bt_layout);
                dialog_three_bt_layout.setVisibility(View.VISIBLE);

                final Button bt_cancel = (Button) layout.findViewById(R.id.bt_cancel);
                bt_cancel.setText(cancelhint);
                final Button bt_middle = (Button) layout.findViewById(R.id.bt_middle);
                bt_middle.setText(middle);
                final Button bt_define = (Button) layout.findViewById(R.id.bt_define);
                bt_define.setText(definehint);

                if (StringUtil.isBlank(title) || title.equals(getResources().getString(R.string.text_daltevia_hint))) {
                    dialog_title.setVisibility(View.GONE);
                } else {
                    dialog_title.setVisibility(View.VISIBLE);
                    dialog_title.setText(title);
                }

                builder.setCancelable(cancel);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                bt_cancel.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.cancelClick();
                    }
                });
                bt_middle.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.middleClick();
                    }
                });
                bt_define.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.defineClick();
                    }
                });

                Window window = alertDialog.getWindow();

                window.setContentView(layout);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                //调整大小
                Display d = getWindowManager().getDefaultDisplay();
                //获取属性
                WindowManager.LayoutParams p = window.getAttributes();
                p.width = (int) (d.getWidth() * 0.73);
                window.setAttributes(p);
            }
        });

    }

    /**
     * Two-button dialog built from dialog_hongbao_hint. Only the button texts are set from the
     * arguments. It is posted to the UI thread and skipped when the activity is finishing.
     */
    public void showHongbaoHintDialog(DialogClickLinear clickItem, final String title, final String content, final String cancelhint, final String definehint, boolean cancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, R.style.Dialog_Fullscreen);
                View layout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_hongbao_hint, null);

                    final LinearLayout dialog_bt_layout = (LinearLayout) layout.findViewById(R.id.dialog_bt_layout);
                    dialog_bt_layout.setVisibility(View.VISIBLE);

                    final Button dialog_cancel = (Button) layout.findViewById(R.id.dialog_cancel);
                    dialog_cancel.setText(cancelhint);
                    final Button dialog_define = (Button) layout.findViewById(R.id.dialog_define);
                    dialog_define.setText(definehint);

                    builder.setCancelable(cancel);

                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                dialog_cancel.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.cancelClick();
                    }
                });
                // Unlike the cancel button, this one does not dismiss the dialog, which stays open
                // after defineClick runs.
                dialog_define.setOnClickListener((v) -> {
                    if (clickItem != null) {
                        clickItem.defineClick();
                    }
                });

                Window window = alertDialog.getWindow();

                window.setContentView(layout);
                window.setBackgroundDrawableResource(android.R.color.transparent);

                //调整大小
                Display d = getWindowManager().getDefaultDisplay();
                //获取属性
                WindowManager.LayoutParams p = window.getAttributes();
                p.width = (int) (d.getWidth() * 0.73);
                window.setAttributes(p);
            }
        });
    }

    /**
     * Reports content as a custom error through MobclickAgent, using the application context held
     * by SliceApp.
     */
    public void umengCustomErrorLog(String content){
        MobclickAgent.reportError(SliceApp.CONTEXT,content);
    }

    public interface OnNetErrorRefreshClick {
        void onRefreshClick();
    }

    /**
     * Lays a full-size network-error view over the content, and each call adds another one through
     * addContentView. The retry button hides the view, which stays in the hierarchy, and then
     * calls refreshClick. refreshClick must not be null.
     */
    public void addNetErrorView(final OnNetErrorRefreshClick refreshClick) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_net_error, null);
        Button operate = (Button) view.findViewById(R.id.operate);
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.setVisibility(View.GONE);
                refreshClick.onRefreshClick();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The top margin is the status bar height plus dip2px(43), which leaves that strip above
        // the overlay uncovered.
        layoutParams.topMargin = DensityUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 43);
        addContentView(view, layoutParams);
    }


    /**
     * 显示分享对话框
     */
    public void showShareDialog(final String title, final String img_url, final String link, final String content) {
        // Runs on the UI thread and is skipped if the activity is finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                ActionHorizontalSheetDialog menuBuilder = new ActionHorizontalSheetDialog(BaseActivity.this).builder();

                menuBuilder.setCancelable(false).setCanceledOnTouchOutside(true).setOnSheetItemClickListener(new ActionHorizontalSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onShareWechatClick() {
                        // The literal "default" selects the bundled launcher icon as the
                        // thumbnail. Any other value is loaded as an image URL and must not be
                        // null.
                        if (!img_url.equals("default")) {
                            // Glide loads the bitmap through preload(), and the listener does the
                            // sending once it is ready. Both outcomes dismiss any progress dialog,
                            // but a failed load sends nothing.
                            Glide.with(BaseActivity.this)
                                    .asBitmap()
                                    .load(img_url)
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            dismissProgressDialog();
                                            // Returning false lets Glide continue its normal
                                            // failure handling.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            dismissProgressDialog();
                                            if (resource != null) {
                                                // Sends to a chat session; the friend button below
                                                // calls sendUrlToTimeline with the same arguments.
                                                WeChatHelper.getInstance(BaseActivity.this).sendUrlToSession(link, resource, title, content);
                                            }
                                            return false;
                                        }
                                    }).preload();
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(SliceApp.CONTEXT.getResources(), R.drawable.ic_launcher);
                            WeChatHelper.getInstance(BaseActivity.this).sendUrlToSession(link, thumb, title, content);
                        }
                    }

                    @Override
                    public void onShareFriendClick() {
                        // Same flow as onShareWechatClick, but it posts to the timeline.
                        if (!img_url.equals("default")) {
                            Glide.with(BaseActivity.this)
                                    .asBitmap()
                                    .load(img_url)
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            dismissProgressDialog();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            dismissProgressDialog();
                                            if (resource != null) {
                                                WeChatHelper.getInstance(BaseActivity.this).sendUrlToTimeline(link, resource, title, content);
                                            }
                                            return false;
                                        }
                                    }).preload();
                        } else {
                            Bitmap thumb = BitmapFactory.decodeResource(SliceApp.CONTEXT.getResources(), R.drawable.ic_launcher);
                            WeChatHelper.getInstance(BaseActivity.this).sendUrlToTimeline(link, thumb, title, content);
                        }
                    }
                });
                menuBuilder.show();
            }
        });

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Weex hands over the created root view here, and it is passed on to the listener given to
        // renderJs. Without a listener this class does nothing with the view.
        if (iJsRenderListener != null) {
            iJsRenderListener.onViewCreated(instance, view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Writes a TLog entry for each successful render.
        TLogService.loge("页面加载", "页面加载Exception", "test");
        // Switches from the loading view to content 200 ms after success. Only after a server
        // fallback, and only if the config still has an entry for the file, is
        // JsConfigHelper.downloadJsFile called with that entry's download URL.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingAndRetryManager.showContent();//请求成功回调，显示内容
                if (ifRenderFromServer) {
                    JsFileConfig jsFileConfig = getLocalJsFileConfig(jsFileName);
                    if (jsFileConfig != null) {
                        JsConfigHelper.downloadJsFile(BaseActivity.this, jsFileName, jsFileConfig.getDownloadUrl());
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

        // && binds tighter than ||, so this reads as (non-blank and "wx_network_error") or
        // "-1002". Either case shows the retry view, whose button reruns loadJs.
        if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")
                || "-1002".equals(errCode)) {
            mLoadingAndRetryManager.showRetry();//请求失败回调，显示重试按钮
        } else {


            // Reported to Umeng only when code and message are both non-blank and a user is logged
            // in. The TLog entry and toast below happen for every non-network error.
            if (StringUtil.isNotBlank(errCode)&&StringUtil.isNotBlank(msg)) {
                if (BizLogic.getCurrentUser() != null) {
                    umengCustomErrorLog(viewName+"页面报错userid=" + BizLogic.getCurrentUser().userid
                            + "code:" + errCode + "msg:" + msg);
                }
            }
            TLogService.loge("页面加载", "页面加载Exception", "errCode:" + errCode + " Render ERROR:" + msg);
            Toast.makeText(this, "errCode:" + errCode + " Render ERROR:" + msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 使用这个函数来对JS进行更换配置
     */
    public void renderJs(final String jsFileName, final String jsonInitData, final String viewName, IJsRenderListener iJsRenderListener) {
        // Stored so that later reruns (delayed render, retry, permission paths, onActivityResult)
        // see the same arguments; a second call overwrites them.
        this.jsFileName = jsFileName;
        this.jsonInitData = jsonInitData;
        this.viewName=viewName;
        this.iJsRenderListener = iJsRenderListener;
        // Each call creates a fresh instance with this activity as its render listener, so
        // callbacks arrive in onViewCreated, onRenderSuccess and onException.
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);

        // If the Weex engine is not initialised yet, rendering is attempted once after 1000 ms
        // through handler, without checking again. onDestroy removes this pending message.
        if (!WXSDKEngine.isInitialized()) {
            handler.sendEmptyMessageDelayed(DELAY_RENDER_MSG_WHAT,1000);
        } else {
            asyncRenderJs(jsFileName,jsonInitData,viewName, iJsRenderListener);
        }

    }

    /**
     * Created on the thread that builds the activity, so asyncRenderJs runs there. It reads the
     * fields when the message is delivered, not the values from when it was sent.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DELAY_RENDER_MSG_WHAT) {
                asyncRenderJs(jsFileName,jsonInitData,viewName, iJsRenderListener);
            }
        }
    };
    /**
     * Message what for the delayed render. It is separate from the startActivityForResult request
     * code, even though both are 111.
     */
    private static final int DELAY_RENDER_MSG_WHAT = 111;

    private void asyncRenderJs(final String jsFileName, final String jsonInitData, final String viewName, IJsRenderListener iJsRenderListener){
        // A new loading/retry manager on every call. Its retry button reruns loadJs on the current
        // instance with the same file and data.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                View operate = retryView.findViewById(R.id.operate);
                operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadJs(mWXSDKInstance, jsFileName, jsonInitData);
                    }
                });
            }
        });
        loadJs(mWXSDKInstance, jsFileName, jsonInitData);
    }

    /**
     * Picks the JS source and resets ifRenderFromServer first. The local copy is used only when
     * the config has an entry, the file exists under LOCAL_JS_DIR, its MD5 equals getFileMD5() and
     * isUseOnline is false. isUseOnline true renders from the server without setting the flag, and
     * every other case sets it.
     */
    public void loadJs(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        ifRenderFromServer = false;
        JsFileConfig jsFileConfig = getLocalJsFileConfig(jsFileName);
        if (jsFileConfig != null) {//配置里有这个文件的信息
            if (FileUtil.fileIsExists(AppConfig.LOCAL_JS_DIR + File.separator + jsFileName)) {//本地有，对比MD5
                // MD5 of the loaded file contents, compared with the configured value; any
                // mismatch makes the local copy invalid.
                String md5 = SignUtil.md5(WXFileUtils.loadFileOrAsset(AppConfig.LOCAL_JS_DIR + File.separator + jsFileName, instance.getContext()));
                if (md5.equals(jsFileConfig.getFileMD5())) {//MD5检验通过
                    if (!jsFileConfig.isUseOnline) {//用本地
                        loadJsFromLocal(instance, jsFileName, jsonInitData);
                    } else {//用在线
                        loadJsFromServer(instance, jsFileName, jsonInitData);
                    }
                } else {//MD5校验不通过
                    // The file is deleted before the server render, so the next loadJs takes the
                    // no-local-file branch until a new copy is written.
                    FileUtil.deleteFile(AppConfig.LOCAL_JS_DIR + File.separator + jsFileName);
                    ifRenderFromServer = true;
                    loadJsFromServer(instance, jsFileName, jsonInitData);
                }
            } else {//本地没有
                ifRenderFromServer = true;
                loadJsFromServer(instance, jsFileName, jsonInitData);
            }
        } else {//配置里没有这个文件
            ifRenderFromServer = true;
            loadJsFromServer(instance, jsFileName, jsonInitData);
        }
    }

    /**
     * When storage access is refused, the page renders from the server and is marked as a
     * fallback, so onRenderSuccess requests the download. It relies on the fields stored by
     * renderJs.
     */
    void onWriteReadDenied() {
        ifRenderFromServer = true;
        loadJsFromServer(mWXSDKInstance, jsFileName, jsonInitData);
    }

    /**
     * Shows the two-button prompt. Cancel falls back to the server like a denial. Confirm opens
     * the system app settings with request code 111, which onActivityResult answers by rerunning
     * loadJs.
     */
    void showRationaleForWriteRead(final PermissionRequest request) {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                ifRenderFromServer = true;
                loadJsFromServer(mWXSDKInstance, jsFileName, jsonInitData);
            }

            @Override
            public void defineClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent,111);
            }
        }, "读取手机文件被禁止", "请在手机“设置-应用程序权限管理-选择爱零工”允许存储", "以后再说", "打开",false);
    }

    /**
     * Same prompt and choices as showRationaleForWriteRead.
     */
    void onWriteReadNeverAskAgain() {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                ifRenderFromServer = true;
                loadJsFromServer(mWXSDKInstance, jsFileName, jsonInitData);
            }
            @Override
            public void defineClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivityForResult(intent,111);
            }
        }, "读取手机文件被禁止", "请在手机“设置-应用程序权限管理-选择爱零工”允许存储", "以后再说", "打开",false);
    }

    private void loadJsFromServer(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        Logger.d("loadJsFromServer:" + AppConfig.JS_SERVER_DIR + jsFileName);
        // Renders by URL (JS_SERVER_DIR + jsFileName) with APPEND_ASYNC, at full screen width and
        // the screen height minus dip2px(56).
        instance.renderByUrl(getPackageName(),
                AppConfig.JS_SERVER_DIR + jsFileName,
                null, jsonInitData,
                WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this)- DensityUtil.dip2px(this,56),
                WXRenderStrategy.APPEND_ASYNC);
    }

    private void loadJsFromLocal(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        Logger.d("loadJsFromLocal:" + AppConfig.LOCAL_JS_DIR + File.separator + jsFileName);
        // Reads the local file's contents and renders them directly, with the same size and
        // strategy as loadJsFromServer.
        instance.render(getPackageName(),
                WXFileUtils.loadFileOrAsset(AppConfig.LOCAL_JS_DIR + File.separator + jsFileName, this),
                null, jsonInitData,
                WXViewUtils.getScreenWidth(this),
                WXViewUtils.getScreenHeight(this)- DensityUtil.dip2px(this,56),
                WXRenderStrategy.APPEND_ASYNC);

    }

    /**
     * 从本地配置文件中拿出本文件的配置信息
     *
     * @param jsFileName
     * @return
     */
    private JsFileConfig getLocalJsFileConfig(String jsFileName) {
        // Reads the saved JsConfig from SliceApp.PREF and returns the first entry whose file name
        // equals jsFileName. It returns null when nothing is saved, the list is null or empty, or
        // no name matches. It is read on each loadJs and again after a successful render, so it
        // reflects the config at that moment.
        JsConfig localJsConfig = SliceApp.PREF.getObject("save-js-cofig-object-key", JsConfig.class);
        if (localJsConfig != null) {
            JsFileConfig[] fileList = localJsConfig.getList();
            if (fileList != null && fileList.length != 0) {
                for (JsFileConfig jsFileConfig : fileList) {
                    if (jsFileConfig.getFileName().equals(jsFileName)) {
                        return jsFileConfig;
                    }
                }
            }
        }
        return null;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the settings request from the permission prompts. On return loadJs runs again
        // whatever the resultCode, so the local/server choice is made afresh.
        if (requestCode == 111) {
            loadJs(mWXSDKInstance, jsFileName, jsonInitData);
        }
    }

    protected void cancelScreenFull() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit by AND-ing with its complement, leaving the other flags
        // as they are, then also clears FLAG_LAYOUT_NO_LIMITS.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
