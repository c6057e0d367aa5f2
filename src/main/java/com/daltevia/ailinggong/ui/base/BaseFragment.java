package com.daltevia.ailinggong.ui.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.JsConfig;
import com.daltevia.ailinggong.net.model.JsFileConfig;
import com.daltevia.ailinggong.ui.widget.LoadingDialog;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.DensityUtil;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.util.JsConfigHelper;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.StringUtil;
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
 * Fragment基类：BaseActivity 在 Fragment 中的对应物。提供加载框、提示对话框、Toast，并把 Weex JS 页面渲染进
 * 子类给出的容器（renderJs），渲染好的根视图经 IJsRenderListener.onViewCreated 交给子类添加。
 */
public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * Retry of a render that was asked for before the Weex engine was ready.
     */
    private static final int DELAY_RENDER_MILLIS = 1000;

    /**
     * 设置页返回后重新加载的请求码，与 BaseActivity 相同。
     */
    private static final int REQUEST_APP_SETTINGS = 111;

    public LoadingDialog progressDialog;
    private final ArrayList<Toast> toastList = new ArrayList<>();

    /**
     * The instance of the latest renderJs call. Lifecycle calls and the retry button only reach
     * this one.
     */
    private WXSDKInstance mJsInstance;
    private ViewGroup jsContainer;
    private String jsFileName;
    private String jsonInitData;
    private String viewName;
    private IJsRenderListener iJsRenderListener;
    private boolean ifRenderFromServer;
    private View netErrorView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable delayRender = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && mJsInstance != null) {
                loadJs(mJsInstance, jsFileName, jsonInitData);
            }
        }
    };

    /**
     * Receives the render callbacks of mJsInstance. The root view goes to the listener the
     * subclass passed to renderJs, which adds it to its container.
     */
    private final IWXRenderListener renderListener = new IWXRenderListener() {
        @Override
        public void onViewCreated(WXSDKInstance instance, View view) {
            if (iJsRenderListener != null) {
                iJsRenderListener.onViewCreated(instance, view);
            }
        }

        @Override
        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
            hideNetErrorView();
            // After a server render the file is fetched into the local dir, when the config has an
            // entry that supplies the download URL.
            if (ifRenderFromServer && getActivity() != null) {
                JsFileConfig jsFileConfig = getLocalJsFileConfig(jsFileName);
                if (jsFileConfig != null) {
                    JsConfigHelper.downloadJsFile(getActivity(), jsFileName, jsFileConfig.getDownloadUrl());
                }
            }
        }

        @Override
        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        @Override
        public void onException(WXSDKInstance instance, String errCode, String msg) {
            // Same split as BaseActivity: network errors offer a retry, the rest are reported.
            if (StringUtil.isNotBlank(errCode) && errCode.equals("wx_network_error")
                    || "-1002".equals(errCode)) {
                showNetErrorView();
            } else {
                if (StringUtil.isNotBlank(errCode) && StringUtil.isNotBlank(msg)
                        && BizLogic.getCurrentUser() != null) {
                    MobclickAgent.reportError(SliceApp.CONTEXT, viewName + "页面报错userid="
                            + BizLogic.getCurrentUser().userid + "code:" + errCode + "msg:" + msg);
                }
                TLogService.loge("页面加载", "页面加载Exception", "errCode:" + errCode + " Render ERROR:" + msg);
                toast("errCode:" + errCode + " Render ERROR:" + msg);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (mJsInstance != null) {
            mJsInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mJsInstance != null) {
            mJsInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Toasts of this page are cancelled so they do not linger over the next one.
        cacelMyToast();
        if (mJsInstance != null) {
            mJsInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(delayRender);
        if (mJsInstance != null) {
            mJsInstance.onActivityDestroy();
            mJsInstance = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Shows the shared loading dialog. Nothing happens once the host activity is finishing or
     * gone.
     */
    public void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog.Builder(activity)
                        .setShowMessage(false)
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .create();
            }
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w(TAG, "showProgressDialog", e);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void toast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.d(msg);
            return;
        }
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
        // Kept only so cacelMyToast can cancel it later.
        toastList.add(toast);
        Logger.d(msg);
    }

    public void cacelMyToast() {
        for (Toast toast : toastList) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    public interface DialogDefineClick {
        /**
         * 当对话框点击确定后，触发的回调
         */
        void defineClick();
    }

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
     * 自定义样式的对话框（中间对话框），只有一个按钮。May be called from any thread; nothing is shown
     * when the fragment is no longer attached.
     */
    public void showHintDialog(final DialogDefineClick clickItem, final String title, final String content,
                               final String hint, final boolean cancel) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_base_hint, null);
                TextView dialogBtHint = (TextView) layout.findViewById(R.id.dialog_bt_hint);
                dialogBtHint.setText(hint);
                final AlertDialog alertDialog = showBaseDialog(activity, layout, title, content, cancel);
                // Dismissed before the callback, so the callback may open another dialog.
                dialogBtHint.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.defineClick();
                    }
                });
            }
        });
    }

    /**
     * 自定义样式的对话框，有取消，确定两个按钮
     */
    public void showHintDialog(final DialogClickLinear clickItem, final String title, final String content,
                               final String cancelhint, final String definehint, final boolean cancel) {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_base_hint, null);
                layout.findViewById(R.id.dialog_bt_hint).setVisibility(View.GONE);
                LinearLayout dialogBtLayout = (LinearLayout) layout.findViewById(R.id.dialog_bt_layout);
                dialogBtLayout.setVisibility(View.VISIBLE);
                Button dialogCancel = (Button) layout.findViewById(R.id.dialog_cancel);
                dialogCancel.setText(cancelhint);
                Button dialogDefine = (Button) layout.findViewById(R.id.dialog_define);
                dialogDefine.setText(definehint);
                final AlertDialog alertDialog = showBaseDialog(activity, layout, title, content, cancel);
                dialogCancel.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.cancelClick();
                    }
                });
                dialogDefine.setOnClickListener((v) -> {
                    alertDialog.dismiss();
                    if (clickItem != null) {
                        clickItem.defineClick();
                    }
                });
            }
        });
    }

    /**
     * Fills title and message of the hint layout, shows it as a dialog 73% of the display wide
     * and returns the dialog. A blank title or the default hint title hides the title line.
     */
    private AlertDialog showBaseDialog(FragmentActivity activity, View layout, String title, String content, boolean cancel) {
        TextView dialogTitle = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialogMsg = (TextView) layout.findViewById(R.id.dialog_msg);
        dialogMsg.setText(content);
        if (StringUtil.isBlank(title) || title.equals(activity.getResources().getString(R.string.text_daltevia_hint))) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Dialog_Fullscreen);
        builder.setCancelable(cancel);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        window.setContentView(layout);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 0.73);
        window.setAttributes(p);
        return alertDialog;
    }

    /**
     * 把 JS 页面渲染进 container。The root view is handed to iJsRenderListener.onViewCreated, which adds
     * it to the container; a network failure shows a retry view over the container. Each call
     * replaces the previous instance.
     */
    public void renderJs(ViewGroup container, String jsFileName, String jsonInitData, String viewName,
                         IJsRenderListener iJsRenderListener) {
        this.jsContainer = container;
        this.jsFileName = jsFileName;
        this.jsonInitData = jsonInitData;
        this.viewName = viewName;
        this.iJsRenderListener = iJsRenderListener;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mJsInstance != null) {
            mJsInstance.onActivityDestroy();
        }
        mJsInstance = new WXSDKInstance(activity);
        mJsInstance.registerRenderListener(renderListener);
        handler.removeCallbacks(delayRender);
        // One render is queued when the engine is not ready yet; it renders from the fields above.
        if (!WXSDKEngine.isInitialized()) {
            handler.postDelayed(delayRender, DELAY_RENDER_MILLIS);
        } else {
            loadJs(mJsInstance, jsFileName, jsonInitData);
        }
    }

    /**
     * Picks the source for the page script, like BaseActivity.loadJs: the local copy only when the
     * config has an entry, the file is on disk, its MD5 matches and isUseOnline is false. A
     * mismatched file is deleted; every other case renders from JS_SERVER_DIR.
     */
    void loadJs(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        if (instance == null || getActivity() == null) {
            return;
        }
        ifRenderFromServer = false;
        String localPath = AppConfig.LOCAL_JS_DIR + File.separator + jsFileName;
        JsFileConfig jsFileConfig = getLocalJsFileConfig(jsFileName);
        if (jsFileConfig != null && FileUtil.fileIsExists(localPath)) {
            String md5 = SignUtil.md5(WXFileUtils.loadFileOrAsset(localPath, instance.getContext()));
            if (md5.equals(jsFileConfig.getFileMD5())) {
                if (!jsFileConfig.isUseOnline) {
                    loadJsFromLocal(instance, jsFileName, jsonInitData);
                } else {
                    loadJsFromServer(instance, jsFileName, jsonInitData);
                }
                return;
            }
            FileUtil.deleteFile(localPath);
        }
        ifRenderFromServer = true;
        loadJsFromServer(instance, jsFileName, jsonInitData);
    }

    /**
     * Without storage access the local copy cannot be read, so the page comes from the server.
     */
    void onWriteReadDenied() {
        ifRenderFromServer = true;
        loadJsFromServer(mJsInstance, jsFileName, jsonInitData);
    }

    void showRationaleForWriteRead(final PermissionRequest request) {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
                request.cancel();
            }

            @Override
            public void defineClick() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                // 111 makes onActivityResult load the page again on return from settings.
                startActivityForResult(intent, REQUEST_APP_SETTINGS);
            }
        }, "读取手机文件被禁止", "请在手机“设置-应用程序权限管理”中允许存储", "以后再说", "打开", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APP_SETTINGS && mJsInstance != null) {
            loadJs(mJsInstance, jsFileName, jsonInitData);
        }
    }

    private void loadJsFromServer(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        if (instance == null || getActivity() == null) {
            return;
        }
        Logger.d("loadJsFromServer:" + AppConfig.JS_SERVER_DIR + jsFileName);
        instance.renderByUrl(getActivity().getPackageName(),
                AppConfig.JS_SERVER_DIR + jsFileName,
                null, jsonInitData,
                WXViewUtils.getScreenWidth(getActivity()),
                WXViewUtils.getScreenHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 56),
                WXRenderStrategy.APPEND_ASYNC);
    }

    private void loadJsFromLocal(WXSDKInstance instance, String jsFileName, String jsonInitData) {
        Logger.d("loadJsFromLocal:" + AppConfig.LOCAL_JS_DIR + File.separator + jsFileName);
        instance.render(getActivity().getPackageName(),
                WXFileUtils.loadFileOrAsset(AppConfig.LOCAL_JS_DIR + File.separator + jsFileName, getActivity()),
                null, jsonInitData,
                WXViewUtils.getScreenWidth(getActivity()),
                WXViewUtils.getScreenHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 56),
                WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * The config entry of this file in the saved JS config, or null when there is none.
     */
    private JsFileConfig getLocalJsFileConfig(String jsFileName) {
        JsConfig localJsConfig = SliceApp.PREF.getObject(AppConfig.JS_CONFIG_OBJECT_KEY, JsConfig.class);
        if (localJsConfig != null) {
            JsFileConfig[] fileList = localJsConfig.getList();
            if (fileList != null) {
                for (JsFileConfig jsFileConfig : fileList) {
                    if (jsFileConfig.getFileName().equals(jsFileName)) {
                        return jsFileConfig;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Covers the JS container with the network error view; its button reloads the page.
     */
    private void showNetErrorView() {
        if (jsContainer == null || getActivity() == null) {
            return;
        }
        hideNetErrorView();
        netErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.view_net_error, jsContainer, false);
        View operate = netErrorView.findViewById(R.id.operate);
        operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetErrorView();
                loadJs(mJsInstance, jsFileName, jsonInitData);
            }
        });
        jsContainer.addView(netErrorView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void hideNetErrorView() {
        if (netErrorView != null && jsContainer != null) {
            jsContainer.removeView(netErrorView);
        }
        netErrorView = null;
    }
}
