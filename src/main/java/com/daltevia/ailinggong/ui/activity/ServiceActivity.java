/*
 * Hosts a ServiceFragment customer-service chat. getStartIntent puts an imName extra, and openChat
 * passes the intent's extras to the fragment as its arguments. openChat then reuses a fragment the
 * fragment manager already holds or adds a new one to service_container, and sets a static flag on
 * ServiceFragment. The class also holds a dialog that sends the user to the system app settings,
 * and a background fetch that stores a robot greeting in the app's preferences.
 */
package com.daltevia.ailinggong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.HuanXin.helper.Constant;
import com.daltevia.ailinggong.ui.base.BaseActivity;
import com.daltevia.ailinggong.ui.fragment.ServiceFragment;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ServiceActivity extends BaseActivity {

    private ServiceFragment chatFragment;

    /**
     * imName reaches ServiceFragment through the argument bundle built in openChat.
     */
    static public Intent getStartIntent(Context context, String imName) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra("imName", imName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        openChat();
    }

    void openChat() {
        try {
            chatFragment = new ServiceFragment();
            // With no extras an empty bundle is used, so the fragment always receives arguments.
            Bundle args = getIntent().getExtras() == null ? new Bundle() :
                    getIntent().getExtras();
            chatFragment.setArguments(args);
            // A restored activity gets its fragment back from the fragment manager; a new one is
            // added only when none is there.
            ServiceFragment restored = (ServiceFragment) getSupportFragmentManager().findFragmentById(R.id.service_container);
            if (restored != null) {
                chatFragment = restored;
            } else {
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // was saved, at the cost of losing the transaction if the activity is then
                // recreated.
                getSupportFragmentManager().beginTransaction().add(R.id.service_container,
                        chatFragment).commitAllowingStateLoss();
            }
            // Set once a fragment is in place, whether it was reused or newly added.
            ServiceFragment.isLoginService = true;// 标识已经登陆了
        } catch (Exception e) {
        }
    }

    /**
     * Asks the user to allow microphone and camera access in the system settings. Cancel finishes
     * the activity, and confirm opens the app-management settings screen and then finishes it as
     * well.
     */
    void onChatNeverAskAgain() {
        showHintDialog(new BaseActivity.DialogClickLinear() {
            @Override
            public void cancelClick() {
                ServiceActivity.this.finish();
            }

            @Override
            public void defineClick() {
                Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
                ServiceActivity.this.startActivity(intent);
                ServiceActivity.this.finish();
            }
        }, "", "请在手机“设置-应用程序权限管理-选择爱零工”允许启动（麦克风和摄像头）或（录音和拍照）", "以后再说", "打开", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Only forwards to the superclass; no request code is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void getRobotWelcomeMsg() {
        // The request runs on its own thread because Android forbids network calls on the main
        // thread. Only an HTTP 200 answer is parsed, and any exception is swallowed, so nothing is
        // saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                org.apache.http.client.HttpClient httpClient = new org.apache.http.impl
                        .client.DefaultHttpClient();
                org.apache.http.client.methods.HttpGet request = new HttpGet
                        ("http://kefu.easemob.com/v1/Tenants/" + Constant.DEFAULT_TENANT_ID + "/robots/visitor/greetings/app");
                org.apache.http.HttpResponse response;
                try {
                    response = httpClient.execute(request);
                    if (response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(response.getEntity());
                        org.json.JSONObject jsonObj = new org.json.JSONObject(strResult);
                        // getInt and getString throw when a key is absent; the catch below absorbs
                        // that and nothing is stored.
                        int greetingTextType = jsonObj.getInt("greetingTextType");
                        String robot = jsonObj.getString("greetingText");

                        // Type 0 is stored as received; types other than 0 and 1 store nothing.
                        if (greetingTextType == 0) {
                            //纯文本
                            SliceApp.PREF.saveRobot(robot);
                        } else if (greetingTextType == 1) {
                            // Type 1 text has its quotes escaped as &quot;. They are restored so
                            // the text parses as JSON, and only ext.msgtype is stored.
                            robot = robot.replaceAll("&quot;", "\"");
                            org.json.JSONObject robotObj = new org.json.JSONObject(robot);
                            org.json.JSONObject extObj = robotObj.getJSONObject("ext");
                            org.json.JSONObject msgtypeObj = extObj.getJSONObject("msgtype");
                            // For example, greetingText
                            // {&quot;ext&quot;:{&quot;msgtype&quot;:{&quot;a&quot;:1}}} becomes
                            // {"ext":{"msgtype":{"a":1}}}, and {"a":1} is saved. A missing ext or
                            // msgtype key throws, and the save is skipped.
                            SliceApp.PREF.saveRobot(msgtypeObj.toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
