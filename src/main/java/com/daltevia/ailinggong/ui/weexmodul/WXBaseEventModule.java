/*
 * Bridges Weex script pages to native Android features such as user state, location, customer
 * service, sharing, dialogs and screen navigation. Each method marked with WXModuleAnno can be
 * called from script; replies go back through WXBridgeManager.callback, using the instance id and
 * the callback id the script passed in, or the call simply starts an activity. State is shared
 * through SliceApp.PREF, AppConfig and BizLogic rather than through fields of this module, so
 * calls can arrive in any order. The static writeStorage packs the current user and device details
 * into Weex storage for pages to read. The two location methods each create a fresh
 * LocationClient, answer once with the first fix and then stop it.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hjq.toast.ToastUtils;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.ApkVersion;
import com.daltevia.ailinggong.net.model.JsAlertMsg;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.net.model.OccupationQuestionnaire;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.WebConfig;
import com.daltevia.ailinggong.net.model.WebHost;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.activity.AssistanceActivity;
import com.daltevia.ailinggong.ui.activity.BenefitActivity;
import com.daltevia.ailinggong.ui.activity.CarReportActivity;
import com.daltevia.ailinggong.ui.activity.EasyTaskActivity;
import com.daltevia.ailinggong.ui.activity.HallTaskActivity;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.MapActivity;
import com.daltevia.ailinggong.ui.activity.MapStoreActivity;
import com.daltevia.ailinggong.ui.activity.MediaPlayerActivity;
import com.daltevia.ailinggong.ui.activity.MyMessagesActivity;
import com.daltevia.ailinggong.ui.activity.RimTaskMapActivity;
import com.daltevia.ailinggong.ui.activity.ServiceActivity;
import com.daltevia.ailinggong.ui.activity.TaskPackageListActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.ui.activity.ViewImageActivity;
import com.daltevia.ailinggong.ui.activity.WebViewTaskActivity;
import com.daltevia.ailinggong.ui.activity.WebviewActivity;
import com.daltevia.ailinggong.ui.activity.WeexPublicActivity;
import com.daltevia.ailinggong.ui.widget.ActionHorizontalSheetDialog;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.ActivityHolder;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.daltevia.ailinggong.util.UpdateAppUtils;
import com.daltevia.ailinggong.util.thirdpart.WeChatHelper;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 在一个app当中，每个都会有自己的基础事件，比如登录登出、退出事件等等。
 */
public class WXBaseEventModule extends WXModule {

    /**
     * Builds a WebConfig from the AppConfig hosts and device facts, pairs it with the current user
     * in a map with the keys "user" and "device", and stores the whole map as one JSON string
     * under "user_global" in Weex storage. The method is static and has no Weex instance, so it
     * reads the package name and manager through SliceApp.CONTEXT. Both storage callbacks are
     * empty, so the result of the write is never checked.
     */
    public static void writeStorage (){
        WebConfig webConfig = new WebConfig();
        ApiHost apiHost = AppConfig.apiHost;
        WebHost webHost = AppConfig.webHost;
        webConfig.apiHost = apiHost;
        webConfig.webHost = webHost;
        // Manufacturer and model are joined with a hyphen, so manufacturer "ACME" and model "X1"
        // give "ACME-X1".
        webConfig.clientModel = Build.MANUFACTURER + "-" + Build.MODEL;
        webConfig.deviceNumber = AndroidUtil.getDeviceId();

        // Stays null if the package lookup throws; the device entry is then written without a
        // usable version.
        String version = null;
        try {
            PackageInfo info = SliceApp.CONTEXT.getPackageManager().getPackageInfo(SliceApp.CONTEXT.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        webConfig.version = version ;
        // The environment label is fixed to "release" no matter how the app was built.
        webConfig.env = "release";
        webConfig.phoneVersion = Build.VERSION.RELEASE;
        // A standalone storage module is created here because no Weex instance is at hand; pages
        // read the value back with the key "user_global".
        WXStorageModule storageModule = new WXStorageModule();
        Map<String,Object> data = new HashMap<>();
        data.put("user", BizLogic.getCurrentUser());
        data.put("device",webConfig);
        String dataString = new Gson().toJson(data);
        storageModule.setItem("user_global",dataString, new JSCallback() {
            @Override
            public void invoke(Object o) {

            }

            @Override
            public void invokeAndKeepAlive(Object o) {

            }
        });
    }

    @WXModuleAnno
    public void setCheckFreshInfo(String checkFreshInfo) {
    }

    @WXModuleAnno
    public void setUserInfo(String user) {
        // Parses the script's JSON text into a User with a default Gson; malformed text throws
        // from fromJson before BizLogic is reached.
        BizLogic.updateUser(new Gson().fromJson(user, User.class));
    }


    @WXModuleAnno
    public void setUserInfo(User user) {
        // Overload for callers that already hold a User object; it skips the JSON parsing step.
        BizLogic.updateUser(user);
    }


    /**
     * 重置用户
     */
    @WXModuleAnno
    public void resetAccount() {
        // Account reset is handled entirely by SliceApp; this method only forwards the script
        // call.
        SliceApp.resetAccount();
    }

    /**
     * Request code used by openWebview when it starts WebviewActivity for a result; the hosting
     * activity receives that result under 123.
     */
    public static final int LIVE_ACTIVITY_REQUEST_CODE = 123;

    /**
     * 获取客户端的位置
     */
    @WXModuleAnno
    public void getClientLocation(String para, final String rollbackId) {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll"); // 设置坐标类型
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true); // 打开gps
        locationClientOption.setLocationNotify(true);
        try {
            // A new client is built for every call from the Weex context. If building or starting
            // it throws, the catch below still answers the script with zeros.
            final LocationClient locationClient = new LocationClient(mWXSDKInstance.getContext());
            locationClient.setLocOption(locationClientOption);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The listener removes itself first, so only the first delivered fix reaches
                    // the script and the callback id is used once.
                    locationClient.unRegisterLocationListener(this);
                    double lat = 0;
                    double lon = 0;
                    // Double.MIN_VALUE or 0 in either coordinate counts as no fix. In that case
                    // lat and lon stay 0 and "userLocation" keeps its earlier value.
                    if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE
                            || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
                    } else {
                        lon = bdLocation.getLongitude();
                        lat = bdLocation.getLatitude();
                        // Longitude is written first: a fix at lat 31.2 and lon 121.5 is stored as
                        // "121.5,31.2".
                        SliceApp.PREF.putString("userLocation", lon + "," + lat);
                    }
                    Map<String, Object> cbMap = new HashMap<>();
                    cbMap.put("lat", lat);
                    cbMap.put("lon", lon);
                    cbMap.put("city", bdLocation.getCity());
                    cbMap.put("addStr", bdLocation.getAddrStr());

                    // Built from the raw BDLocation values rather than the checked lat and lon, so
                    // it is cached even when the fix was rejected above.
                    MyBDLocation myBDLocation = new MyBDLocation(bdLocation.getLatitude(),
                            bdLocation.getLongitude(), bdLocation.getCity(), bdLocation.getDistrict(),
                            bdLocation.getAddrStr(), bdLocation.getRadius(), bdLocation.getNetworkLocationType());
                    SliceApp.PREF.putObject("user_location_info", myBDLocation);
                    // The client is stopped before replying, so it is released whatever the script
                    // does with the answer.
                    locationClient.stop();
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
                }
            });
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback reply has the same keys as a real fix, so script code can read lat,
            // lon, city and addStr the same way on failure.
            Map<String, Object> cbMap = new HashMap<>();
            cbMap.put("lat", 0);
            cbMap.put("lon", 0);
            cbMap.put("city", "");
            cbMap.put("addStr", "");
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
        }
    }
    /**
     * 获取用户定位信息
     */
    @WXModuleAnno
    public void getUserLocationDetail(String para, final String rollbackId) {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setCoorType("bd09ll"); // 设置坐标类型
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setOpenGps(true); // 打开gps
        locationClientOption.setLocationNotify(true);
        try {
            final LocationClient locationClient = new LocationClient(mWXSDKInstance.getContext());
            locationClient.setLocOption(locationClientOption);
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Unregistering first limits this listener to a single delivery, so rollbackId
                    // is answered once.
                    locationClient.unRegisterLocationListener(this);
                    double lat = 0;
                    double lon = 0;
                    if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE
                            || bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
                    } else {
                        lon = bdLocation.getLongitude();
                        lat = bdLocation.getLatitude();
                        SliceApp.PREF.putString("userLocation", lon + "," + lat);
                    }
                    Map<String, Object> cbMap = new HashMap<>();
                    cbMap.put("latitude", lat);
                    cbMap.put("longitude", lon);
                    // The client is stopped before city and address are read; those values come
                    // from the BDLocation object already delivered, so stopping does not change
                    // them.
                    locationClient.stop();
                    cbMap.put("city", bdLocation.getCity());
                    cbMap.put("addStr", bdLocation.getAddrStr());
                    WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
                }
            });
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
            // The error reply uses the same keys as the success reply, with zeros and empty
            // strings.
            Map<String, Object> cbMap = new HashMap<>();
            cbMap.put("latitude", 0);
            cbMap.put("longitude", 0);
            cbMap.put("city", "");
            cbMap.put("addStr", "");
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
        }
    }


    /**
     * Runs on the UI thread and writes the script's text both to the app Logger and to Logcat, so
     * script debugging output appears in both places.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void printLog(String log) {
        Logger.d("-----------------", "调试h5日志:" + log);
        android.util.Log.d("调试h5日志", "INFO: " + log);
    }

    /**
     * Opens customer service. AssistanceActivity is used only when MainActivity is held and its
     * checkFreshInfo.customer_service allows AI service; in every other case, including any of
     * those objects being null, ServiceActivity opens with helpdesk visitor info, service number
     * "kefu1" and a fixed title.
     */
    @WXModuleAnno
    public void contactService(Map<String, Object> map) {
        BizLogic.getCurrentUser();
        String autoSendMsg = null;

        // Any value type is accepted through toString, so a number 5 is sent as "5".
        if (map.get("autoSendInfo") != null) {
            autoSendMsg = map.get("autoSendInfo").toString();
        }

        MainActivity mainActivity = ActivityHolder.getInstance().getMainActivity();
        if (mainActivity != null && mainActivity.checkFreshInfo != null && mainActivity.checkFreshInfo.customer_service != null && mainActivity.checkFreshInfo.customer_service.can_access_ai_service) {
            Intent intent = new IntentBuilder(mWXSDKInstance.getContext())
                    .setTargetClass(AssistanceActivity.class).build();
            // AUTO_SEND_MSG is added only for non-blank text, so the chat screen gets no extra
            // when there is nothing to send.
            if (StringUtil.isNotBlank(autoSendMsg)){
                intent.putExtra("AUTO_SEND_MSG", autoSendMsg);
            }
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            Intent intent = new IntentBuilder(mWXSDKInstance.getContext())
                    .setTargetClass(ServiceActivity.class)
                    .setVisitorInfo(HXHelper.getInstance().getVisitorInfo())
                    .setServiceIMNumber("kefu1")
                    .setShowUserNick(true)
                    .setTitleName("任务相关").build();
            if (StringUtil.isNotBlank(autoSendMsg)){
                intent.putExtra("AUTO_SEND_MSG", autoSendMsg);
            }
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * 上报错误log的方法
     */
    @WXModuleAnno
    public void umengCustomErrorLog(String errorLog){
        // Forwards the script's error text to Umeng error reporting, using the application context
        // rather than the page context.
        MobclickAgent.reportError(SliceApp.CONTEXT,errorLog);
    }

    /**
     * 打开视频播放器
     * @param map
     */
    @WXModuleAnno
    public void openVideoPlayer(Map<String, Object> map){
        // Without "src" nothing opens; otherwise the value's toString is the media address handed
        // to MediaPlayerActivity.
        if (map.get("src")!= null){
            String url = map.get("src").toString();
            mWXSDKInstance.getContext().startActivity(MediaPlayerActivity.getIntent(this.mWXSDKInstance.getContext(),url,false));
        }
    }

    /**
     * 友盟打点服务
     */
    @WXModuleAnno
    public void umengCount(String event){
        // Blank event names are dropped so that no empty event id is sent to Umeng.
        if (StringUtil.isNotBlank(event)){
            MobclickAgent.onEvent(this.mWXSDKInstance.getContext(),event);
        }
    }

    @WXModuleAnno
    public void openWebview( Map<String,Object> map) {
        if (map.get("webviewType") != null && StringUtil.isNotBlank(map.get("webviewType").toString())&&map.get("webviewType").toString().equals("1")){
            Intent intent= new Intent();
            intent.setClass(mWXSDKInstance.getContext(), WebViewTaskActivity.class);
            intent.putExtra("navColor", "#ffffff");
            intent.putExtra("titleColor", "#333333");
            intent.putExtra("url", map.get("url").toString());
            intent.putExtra("ifBiaozhu", true);
            mWXSDKInstance.getContext().startActivity(intent);
            Log.i("---","openWebview url=" + map.get("url").toString());
        }else {
            if (map.get("requestCode")!= null){
                // requestCode must arrive as an Integer for this cast; any value other than 1
                // opens nothing.
                if (((Integer)map.get("requestCode")) == 1){
                    Intent intent = WebviewActivity.getStartIntentCustom(this.mWXSDKInstance.getContext(),  map.get("url").toString(), map);
                    // startActivityForResult exists only on Activity, so a non-Activity context
                    // opens nothing on this path.
                    if(this.mWXSDKInstance.getContext() instanceof Activity){
                        (((Activity) this.mWXSDKInstance.getContext())).startActivityForResult(intent,LIVE_ACTIVITY_REQUEST_CODE);
                    }
                }
            }else {
                if (map.get("data")!= null){
                    this.mWXSDKInstance.getContext().startActivity(WebviewActivity.getStartIntentCustom(this.mWXSDKInstance.getContext(), map.get("url").toString(), map));
                }else {
                    this.mWXSDKInstance.getContext().startActivity(WebviewActivity.getStartIntent(this.mWXSDKInstance.getContext(), map.get("url").toString()));
                }
            }

            Log.i("---","openWebview url=" + map.get("url").toString());
        }
    }

    /**
     * 打开原生模块
     */
    @WXModuleAnno
    public void openModule(String moduleName, Map<String,Object> map){

        if (StringUtil.isNotBlank(moduleName)){
            if (moduleName.equals("周边赚")){
                Intent intent = new Intent(this.mWXSDKInstance.getContext(), RimTaskMapActivity.class);
                this.mWXSDKInstance.getContext().startActivity(intent);


            }else if(moduleName.equals("门店赚")){
                Intent intent = new Intent(this.mWXSDKInstance.getContext(), HallTaskActivity.class);
                this.mWXSDKInstance.getContext().startActivity(intent);
            }else  if (moduleName.equals("轻松赚")){
                this.mWXSDKInstance.getContext().startActivity(EasyTaskActivity.getEaseTaskActivityIntent(mWXSDKInstance.getContext()));
            }else  if (moduleName.equals("openMessage")){
                this.mWXSDKInstance.getContext().startActivity(new Intent(this.mWXSDKInstance.getContext(), MyMessagesActivity.class));
            }else if (moduleName.equals("地图")){
                // Both coordinates are passed as 0.0 on every map path; only the market branch
                // adds real coordinates, taken from marketinfo.
                Double longitude = 0.0;
                Double latitude = 0.0;
                if (map != null) {
                    // With marketid but no marketinfo nothing opens. marketinfo must be a fastjson
                    // JSONObject, and its longitude and latitude go to MapActivity as strings.
                    if (map.get("marketid")!= null){
                        JSONObject markNode = (JSONObject) map.get("marketinfo");
                        if (markNode != null){
                            this.mWXSDKInstance.getContext().startActivity(MapActivity.getMapActivityIntent(mWXSDKInstance.getContext(), longitude, latitude,
                                    map.get("marketid").toString(), markNode.get("longitude").toString(), markNode.get("latitude").toString()));
                        }
                    }else {
                        this.mWXSDKInstance.getContext().startActivity(MapActivity.getMapActivityIntent(mWXSDKInstance.getContext(), longitude, latitude));
                    }
                } else {
                    this.mWXSDKInstance.getContext().startActivity(MapActivity.getMapActivityIntent(mWXSDKInstance.getContext(), longitude, latitude));

                }

            }


            else if(moduleName.equals("盲扫")){
                Intent intent = new Intent(this.mWXSDKInstance.getContext(), MapStoreActivity.class);
                this.mWXSDKInstance.getContext().startActivity(intent);
            }
            else if(moduleName.equals("openMoreTaskPackage")){
                Intent intent = new Intent(this.mWXSDKInstance.getContext(), TaskPackageListActivity.class);
                this.mWXSDKInstance.getContext().startActivity(intent);


            }
            else if(moduleName.equals("issueJump")){
                // Switches the main screen's tab through MainActivity, which only works when the
                // page is hosted there.
                if (this.mWXSDKInstance.getContext() instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) this.mWXSDKInstance.getContext();
                    if (mainActivity != null){
                        mainActivity.onTaskClicked();
                    }
                }

            }
            else if(moduleName.equals("lookUserCanter")){
                if (this.mWXSDKInstance.getContext() instanceof MainActivity){
                    MainActivity mainActivity = (MainActivity) this.mWXSDKInstance.getContext();
                    if (mainActivity != null){
                        mainActivity.onMeClicked();
                    }
                }
            }
            else  if (moduleName.equals("uploadApk")){
                // apkInfo is a JSON string parsed into ApkVersion for MainActivity. Unlike the map
                // branch, this one reads the map without a null check, so a map is required.
                if (map.get("apkInfo")!= null && StringUtil.isNotBlank(map.get("apkInfo").toString())){
                    if (this.mWXSDKInstance.getContext() instanceof MainActivity){
                        MainActivity mainActivity = (MainActivity) this.mWXSDKInstance.getContext();
                        if (mainActivity != null){
                            mainActivity.onGetApkInfo(new Gson().fromJson(map.get("apkInfo").toString(), ApkVersion.class));
                        }
                    }
                }
            }
            else if (moduleName.equals("car-report")){
                this.mWXSDKInstance.getContext().startActivity(new Intent(this.mWXSDKInstance.getContext(), CarReportActivity.class));
            }else if (moduleName.equals("occupationQuestionnaire")){
                // Like uploadApk, the questionnaire arrives as JSON text, is parsed into
                // OccupationQuestionnaire and is handed to MainActivity.
                if (map.get("occupationQuestionnaire") != null && StringUtil.isNotBlank(map.get("occupationQuestionnaire").toString())){
                    if (this.mWXSDKInstance.getContext() instanceof MainActivity){
                        MainActivity mainActivity = (MainActivity) this.mWXSDKInstance.getContext();
                        if (mainActivity != null){
                            mainActivity.onGetOccupationQuestionnaire(new Gson().fromJson(map.get("occupationQuestionnaire").toString(), OccupationQuestionnaire.class));
                        }

                    }
                }
            }

        }
    }

    @WXModuleAnno
    public void openTb(Map<String,Object> map){
    }


    /**
     * 分享通用方法
     */
    @WXModuleAnno
    public void weixinShareWithPara(final Map<String,Object> param){
        ActionHorizontalSheetDialog sheetDialog = null;
        sheetDialog = new ActionHorizontalSheetDialog(this.mWXSDKInstance.getContext()).builder();
        sheetDialog.setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .setOnSheetItemClickListener(new ActionHorizontalSheetDialog.OnSheetItemClickListener(){
                    @Override
                    public void onShareWechatClick() {
                        ImageLoader.getInstance().loadImage((String) param.get("imgurl"), new SimpleImageLoadingListener(){

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (loadedImage != null){
                                    // The outer instance is named explicitly because this runs
                                    // inside two nested anonymous listeners.
                                    WeChatHelper.getInstance(WXBaseEventModule.this.mWXSDKInstance.getContext()).sendUrlToSession((String) param.get("htmlurl"), loadedImage, (String) param.get("title"), (String) param.get("content"));
                                }
                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }
                        });
                    }

                    @Override
                    public void onShareFriendClick() {
                        ImageLoader.getInstance().loadImage((String) param.get("imgurl"), new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                if (loadedImage != null){
                                    WeChatHelper.getInstance(WXBaseEventModule.this.mWXSDKInstance.getContext()).sendUrlToTimeline((String) param.get("htmlurl"), loadedImage, (String) param.get("title"), (String) param.get("content"));
                                }
                            }
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }
                        });
                    }
                });
        // Shown only after the listener is set, so a tap can never reach an item without a
        // listener.
        sheetDialog.show();
    }

    @WXModuleAnno
    public void openPublicActivity(Map<String,Object> map){
        Intent intent = new Intent(this.mWXSDKInstance.getContext(), WeexPublicActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap mySerializableMap = new SerializableBaseMap();
        mySerializableMap.setMap(map);
        bundle.putSerializable("weex_data", mySerializableMap);
        intent.putExtras(bundle);
        this.mWXSDKInstance.getContext().startActivity(intent);
    }


    /**
     * 显示提示弹窗，点击按钮后回调所点按钮的序号
     */
    @WXModuleAnno
    public void showSJAlertView(String param, final String rollbackId){
        JsAlertMsg jsAlertMsg = new GsonBuilder()
                .registerTypeAdapter(Date.class, new ISODateAdapter())
                .create().fromJson(param, JsAlertMsg.class);
        String message =jsAlertMsg.getMessage();
        String okTitle = jsAlertMsg.getOkTitle();
        String cancelTitle = jsAlertMsg.getCancelTitle();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.mWXSDKInstance.getContext(), R.style.Dialog_Fullscreen);
        View view = LayoutInflater.from(this.mWXSDKInstance.getContext()).inflate(R.layout.dialog_base_hint, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(this.mWXSDKInstance.getContext().getString(R.string.text_daltevia_hint));
        ((TextView) view.findViewById(R.id.dialog_msg)).setText(message);
        TextView customerServiceTextView =(TextView) view.findViewById(R.id.dialog_bt_hint);

        LinearLayout buttonLayout = (LinearLayout)view.findViewById(R.id.dialog_bt_layout);
        Button cancelButton = (Button)view.findViewById(R.id.dialog_cancel);
        Button defineButton = (Button)view.findViewById(R.id.dialog_define);
        cancelButton.setText(cancelTitle);
        defineButton.setText(okTitle);
        customerServiceTextView.setText(okTitle);
        //加一个判断是否有取消
        if (cancelTitle != null && !cancelTitle.isEmpty()) {
            customerServiceTextView.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);

        } else {
            customerServiceTextView.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }

        // Back cannot close the dialog, so it only closes through one of the three listeners
        // below, and each of them replies to the script.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.show();

        cancelButton.setOnClickListener((View v) -> {
            dialog.dismiss();
            Map<String, Object> cbMap = new HashMap<>();
            cbMap.put("buttonIndex",0);
            // Each listener dismisses before replying, so the script never sees the dialog still
            // open after its callback fires.
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
        });

        defineButton.setOnClickListener((View v) -> {
            dialog.dismiss();
            Map<String, Object> cbMap = new HashMap<>();
            cbMap.put("buttonIndex",1);
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);
        });

        customerServiceTextView.setOnClickListener((View v) -> {
            dialog.dismiss();
            Map<String, Object> cbMap = new HashMap<>();
            cbMap.put("buttonIndex",0);
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), rollbackId, cbMap);

        });

        // Setting the window content after show() replaces the layout AlertDialog puts in place
        // when it is first shown; the transparent background lets the custom layout's own shape
        // show.
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager m = (WindowManager) this.mWXSDKInstance.getContext().getSystemService(Context.WINDOW_SERVICE);
        int dWidth = m.getDefaultDisplay().getWidth();
        int dHeight = m.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 73% of the display width, cut to an int: a 1080 px screen gives 788 px.
        params.width = (int) (dWidth * 0.73);
        window.setAttributes(params);
    }
    @WXModuleAnno
    public void showToast(String message){
        // Shows the script's text through ToastUtils with no length or position options.
        ToastUtils.show(message);
    }

    @WXModuleAnno
    public void logout(){
        SliceApp.PREF.putSaveToken("auth_key", "invalidToken");
        SliceApp.PREF.putString("user", "");
        SliceApp.PREF.putString("current_city", "");
        SliceApp.PREF.putString("user_market", "");
        SliceApp.PREF.putBoolean("if_first_login_mobbbs", true);

        AppConfig.COZE_TOKEN = "";
        ChatClient.getInstance().logout(true, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });

        Intent intent = new Intent(mWXSDKInstance.getContext(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every existing screen, so Back from the login
        // screen cannot return to signed-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 详情页
     */
    @WXModuleAnno
    public void openTaskWebDetail(Map<String,Object> map){
        // Uses the same "weex_data" wrapping as openPublicActivity, but targets
        // TaskWebDetailActivity.
        Intent intent = new Intent(this.mWXSDKInstance.getContext(), TaskWebDetailActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap mySerializableMap = new SerializableBaseMap();
        mySerializableMap.setMap(map);
        bundle.putSerializable("weex_data", mySerializableMap);
        intent.putExtras(bundle);
        this.mWXSDKInstance.getContext().startActivity(intent);
    }
    /**
     * 跳到我的任务
     */
    @WXModuleAnno
    public void goMyTask(String url){
        // MainActivity receives the script's url as the extra "mytask_scheme_action" and decides
        // what to show from it.
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        intent.putExtra("mytask_scheme_action",url);
        mWXSDKInstance.getContext().startActivity(intent);
    }
    @WXModuleAnno
    public void popView(){
        // Closes the host screen only when the Weex context is an Activity; otherwise the call
        // does nothing.
        if (this.mWXSDKInstance.getContext() instanceof Activity){
            ((Activity) this.mWXSDKInstance.getContext()).finish();
        }
    }

    @WXModuleAnno
    public void  goMiniProgram(Map<String,Object> map){
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this.mWXSDKInstance.getContext(), APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if (map.get("miniprogramSouceId") != null && StringUtil.isNotBlank(map.get("miniprogramSouceId").toString())){
            req.userName = map.get("miniprogramSouceId").toString();
        }else{
            req.userName = "YOUR_MINIPROGRAM_USERNAME";
        }
        if (map.get("miniprogramType")!= null){
            req.miniprogramType = (Integer) map.get("miniprogramType");
        }
        if (map.get("miniprogramPath")!= null && StringUtil.isNotBlank(map.get("miniprogramPath").toString())) {
            req.path = map.get("miniprogramPath").toString();
        }
        api.sendReq(req);
    }

    @WXModuleAnno
    public void showRegistTips(){
        // Offers the login screen to a visitor. Confirm opens LoginActivity and then closes the
        // current screen if it is an Activity; cancel leaves everything as it is.
        DialogUtils.showHintDialog(this.mWXSDKInstance.getContext(), new DialogUtils.DialogClickLinear() {
            @Override
            public void defineClick() {
                WXBaseEventModule.this.mWXSDKInstance.getContext().startActivity(new Intent(WXBaseEventModule.this.mWXSDKInstance.getContext(), LoginActivity.class));
                if (WXBaseEventModule.this.mWXSDKInstance.getContext() instanceof Activity){
                    ((Activity) WXBaseEventModule.this.mWXSDKInstance.getContext()).finish();
                }
            }

            @Override
            public void cancelClick() {

            }
        },SliceApp.CONTEXT.getString(R.string.text_daltevia_hint),SliceApp.CONTEXT.getString(R.string.visitor_notlook_hint),SliceApp.CONTEXT.getString(R.string.again_look),SliceApp.CONTEXT.getString(R.string.go_register),false);
    }

    @WXModuleAnno
    public void openOrDownloadApp(Map<String,Object> map){
        if (map.get("bundid") != null){
            try {
                PackageManager packageManager =this.mWXSDKInstance.getContext().getPackageManager();
                //通过包名得到启动Intent
                Intent intent = packageManager.getLaunchIntentForPackage(map.get("bundid").toString());
                this.mWXSDKInstance.getContext().startActivity(intent);

            } catch (Exception e) {
                if (map.get("appDownloadUrl") != null && map.get("title") != null && map.get("description") != null && map.get("apkName") != null ){
                    Toast.makeText(this.mWXSDKInstance.getContext(), "正在帮你下载"+map.get("title").toString(),Toast.LENGTH_LONG).show();
                    UpdateAppUtils.downloadApk(this.mWXSDKInstance.getContext(),map.get("appDownloadUrl").toString(),map.get("title").toString(),map.get("description").toString(),map.get("apkName").toString());
                }
            }
        }
    }

    @WXModuleAnno
    public void openWeChat(){
        PackageManager packageManager = mWXSDKInstance.getContext().getPackageManager();
        // A null launch intent here means WeChat has no launchable entry, and the method returns
        // before anything starts.
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        // 未安装微信时没有启动Intent
        if (launchIntentForPackage == null) {
            return;
        }

        // Rebuilds the intent as a launcher start with NEW_TASK, aimed at the same component the
        // package manager returned.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntentForPackage.getComponent());

        mWXSDKInstance.getContext().startActivity(intent);
    }


    @WXModuleAnno
    public void exitApp(){
        // finish only asks the Activity to close; System.exit(0) then ends the whole process, so
        // nothing after it runs.
        if( mWXSDKInstance.getContext() instanceof Activity){
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
        System.exit(0);
    }

    @WXModuleAnno
    public void isWifiOpen(String callbackId){
        Map<String, Object> cbMap = new HashMap<>();
        cbMap.put("isWifiOpen", NetWorkUtil.checkWifiIsEnable(mWXSDKInstance.getContext()));
        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, cbMap);
    }
    @WXModuleAnno
    public void openWifiSettings(){
        // Opens the system Wi-Fi settings screen; nothing is sent back to the script.
        Intent intent=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        mWXSDKInstance.getContext().startActivity(intent);
    }


    @WXModuleAnno
    public void lookEvidence(Map<String,Object> map){
        if (map.get("type")!= null && map.get("type").equals("video")){
            mWXSDKInstance.getContext().startActivity(MediaPlayerActivity.getIntent(this.mWXSDKInstance.getContext(),map.get("url").toString(),false));
        }else if (map.get("type")!= null && map.get("type").equals("audio")){
            mWXSDKInstance.getContext().startActivity(MediaPlayerActivity.getIntent(this.mWXSDKInstance.getContext(),map.get("url").toString(),false));
        }else{
            String url = null;
            if (map.get("url")!= null){
                url = map.get("url").toString() ;
            }
            ArrayList<String> urls = new ArrayList<>();
            if (map.get("urls")!= null){
                // The script's list is copied into a new ArrayList through an unchecked cast, so
                // its items must be strings.
                urls.addAll((Collection<? extends String>) map.get("urls"));

                if (urls == null || urls.size() == 0 ){
                    mWXSDKInstance.getContext().startActivity(ViewImageActivity.getIntent(this.mWXSDKInstance.getContext(),url));
                }else {
                    int index = 0;
                    if (StringUtil.isNotBlank(url)){
                        index = urls.indexOf(url);
                    }
                    mWXSDKInstance.getContext().startActivity(ViewImageActivity.getIntent(this.mWXSDKInstance.getContext(),urls,index));

                }
            }else {
                mWXSDKInstance.getContext().startActivity(ViewImageActivity.getIntent(this.mWXSDKInstance.getContext(),url));
            }
        }
    }

    /**
     * 收到微信重新绑定的消息，通知刷新用户信息界面
     */
    @WXModuleAnno
    public void wxRebind() {
        // Posts a ModifyUserinfoViewEvent on the shared bus; subscribers to that event refresh the
        // user info screen.
        BusProvider.getInstance().post(
                new AppEvent.ModifyUserinfoViewEvent("wxRebind"));
    }

    /**
     * 打开数据抓取
     */
    @WXModuleAnno
    public void openDataCapture(String authToken) {
        // Delegates directly, so script calls and native callers share the same install check and
        // launch path.
        onDataCaptureEvent(authToken);
    }


    /**
     * 打开数据抓取，未安装时提示下载
     */
    public void onDataCaptureEvent(String authToken) {
        // The component class name is the package name followed by ".ui.activity.MainActivity", so
        // both must stay in step.
        String startClassPath = "com.daltevia.rpapaddle" + ".ui.activity.MainActivity";
        boolean ifInstallPack = checkPackInfo("com.daltevia.rpapaddle");
        if (ifInstallPack) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName("com.daltevia.rpapaddle", startClassPath);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("authkey", authToken);
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            DialogUtils.showHintDialog(this.mWXSDKInstance.getContext(), new DialogUtils.DialogClickLinear() {
                @Override
                public void defineClick() {
                    openBrowserUpdate("https://apk-download.example/static/App/apk/asz.apk");
                }

                @Override
                public void cancelClick() {

                }
            }, "提示", "未安装APP，点击确认下载安装", "取消", "确认", true);
        }

    }

    /**
     * 判断某个包名是否安装
     */
    private boolean checkPackInfo(String packName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.mWXSDKInstance.getContext().getPackageManager().getPackageInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }


    /**
     * Sends an ACTION_VIEW intent for the URL, so the system chooses the app that handles it,
     * usually a browser.
     */
    private void openBrowserUpdate(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
