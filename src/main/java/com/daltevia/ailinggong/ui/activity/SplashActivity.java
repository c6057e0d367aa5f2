/*
 * Acts as the launch gate. A stored flag decides whether the privacy policy dialog is shown first;
 * declining finishes the activity and exits the process. Once consent is given, the app is
 * initialised, an incoming deep link is read, and the user is routed to exactly one target before
 * this activity finishes. A saved launch action goes to ActionActivity. Otherwise a logged-out
 * user goes to LoginActivity, a user in unregister status "2" gets LoginActivity with the
 * unregister-progress Weex page on top, and anyone else goes to MainActivity. The deep link
 * travels on as the "scheme_action" extra.
 */
package com.daltevia.ailinggong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.LauchAction;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.WebHost;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.util.ApplicationUtils;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.VersionUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {
    /**
     * Filled only when judgeShowAction finds a stored launch action, and passed to ActionActivity.
     */
    private LauchAction.ActivityBean activityBean;
    /**
     * Either the full deep-link URI as a string or null; see schemeHandle.
     */
    private String schemeStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean sIfShowedPrivatePolicy = SliceApp.PREF.getBoolean("IF_SHOWED_PRIVATE_POLICY", false);

        if (sIfShowedPrivatePolicy) {
            // In both branches, app initialisation happens only after consent is known.
            ApplicationUtils.appInit(getApplication());
            schemeStr = schemeHandle();
            judgeShowAction();
        } else {
            DialogUtils.showPrivacyPolicyDialog(this, new DialogUtils.DialogClickLinear() {
                @Override
                public void cancelClick() {
                    SplashActivity.this.finish();
                    // Declining ends the whole process, so appInit is never reached.
                    System.exit(0);

                }

                @Override
                public void defineClick() {
                    // Saved before init so later launches skip the dialog.
                    SliceApp.PREF.putBoolean("IF_SHOWED_PRIVATE_POLICY", true);
                    ApplicationUtils.appInit(getApplication());
                    schemeStr = schemeHandle();
                    judgeShowAction();
                }
            });
        }
    }

    /**
     * When ifShowAction is true, the launch action wins over login state and schemeStr is not
     * passed on.
     */
    private void jump(String schemeStr, boolean ifShowAction) {
        Intent intent = null;
        if (!ifShowAction) {//判断是否有action要显示
            if (!BizLogic.isLogin()) {
                WXBaseEventModule.writeStorage();
                intent = new Intent(SplashActivity.this, LoginActivity.class);
                intent.putExtra("scheme_action", schemeStr);


            } else {
                User currentUser = BizLogic.getCurrentUser();
                // The activities start in sequence, so the unregister-progress page ends up above
                // LoginActivity, and leaving it lands on login. The early return skips the shared
                // start and finish at the end.
                if ("2".equals(currentUser.unregister_status)){
                    Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    loginIntent.putExtra("scheme_action", schemeStr);
                    startActivity(loginIntent);
                    Intent unregisterIntent = new Intent(SplashActivity.this, WeexPublicActivity.class);
                    Bundle unregisterBundle = new Bundle();
                    SerializableBaseMap weexData = new SerializableBaseMap();
                    Map<String, Object> pageParams = new HashMap();
                    pageParams.put("title","账户注销中");
                    pageParams.put("jsUrl","unregister-progress.js");
                    weexData.setMap(pageParams);
                    // WeexPublicActivity receives the page title and jsUrl as a map wrapped in a
                    // serializable under "weex_data".
                    unregisterBundle.putSerializable("weex_data",weexData);
                    unregisterIntent.putExtras(unregisterBundle);
                    startActivity(unregisterIntent);
                    finish();
                    return;
                }
                intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("scheme_action", schemeStr);

            }
        } else {
            intent = new Intent(SplashActivity.this, ActionActivity.class);
            intent.putExtra("activityBean", activityBean);

        }
        startActivity(intent);
        finish();
    }

    /**
     * 服务器环境配置
     *
     * @param uri
     * @param serveType
     */
    public void serverCheckoutEnvironment(Uri uri, String serveType) {
        // A blank serveType changes nothing. Otherwise both hosts are rebuilt for that type, and
        // JS_SERVER_DIR becomes the new web host plus "/private/build", the versionName, and
        // "/modules/".
        if (StringUtil.isNotBlank(serveType)) {
            AppConfig.webHost = new WebHost(serveType);
            AppConfig.apiHost = new ApiHost(serveType);
            AppConfig.JS_SERVER_DIR = AppConfig.webHost.getAppWebHost() + "/private/build" + VersionUtil.dalteviaVersionInfo().versionName + "/" + "modules/";
            WXBaseEventModule.writeStorage();
        }
    }

    /**
     * Returns null when the intent is not ACTION_VIEW, has no data, or has a blank action. Action
     * "1003" only switches the server environment and also returns null. Any other action returns
     * the whole URI. For example, a link with action 1003 opened on a non-debuggable build changes
     * nothing and returns null.
     */
    private String schemeHandle() {
        String action = null;
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                action = uri.getQueryParameter("action");
                if (StringUtil.isNotBlank(action)) {
                    if (action.equals("1003")) {

                        String serveType = uri.getQueryParameter("serveType");
                        // The environment switch is only allowed when the installed build is
                        // debuggable.
                        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                            serverCheckoutEnvironment(uri, serveType);
                        }

                    } else {
                        return uri.toString();
                    }
                }
            }
        }
        return null;
    }

    private void judgeShowAction() {
        // A launch action stored under this key takes priority over normal routing.
        LauchAction.ActivityBean temp = SliceApp.PREF.getObject("launch_action_object_key", LauchAction.ActivityBean.class);
        if (temp != null) {
            activityBean = temp;
            jump(schemeStr, true);
        } else {

            jump(schemeStr, false);
        }
    }
}
