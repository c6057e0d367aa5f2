/*
 * Gathers the task-related Weex calls. Most post bus events tagged with a JS method name, or open
 * task screens with a "weex_data" map. getStillLocation and checkPathExists instead answer the JS
 * side at once through WXBridgeManager.callback, keyed by the page instance id and the
 * listenerInfo callback id. openNavigation shows a chooser whose items log an analytics event and
 * then call openBaiduNavigation or openGaodeNavigation, which build a map app URI from the market
 * address. evidenceManager deletes a task's cached evidence folder on an IO thread, after
 * isInsideDir confirms the path stays under its cache root.
 */
package com.daltevia.ailinggong.ui.weexmodul;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ailinggong.app.AppEvent;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.model.Market;
import com.daltevia.ailinggong.net.model.MyBDLocation;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.activity.MiDanListActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.ui.widget.ActionSheetDialog;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.BusProvider;
import com.daltevia.ailinggong.util.OpenLocalMapUtil;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class WXTaskEventModule extends WXModule {
    /**
     * Posts a TaskStepViewEvent carrying the JS method name and map; what happens next is up to
     * the bus subscriber.
     */
    @WXModuleAnno
    public void taskStepViewEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.TaskStepViewEvent(jsMethod, parmas));
    }

    /**
     * Answers from the location last saved in preferences under "user_location_info" and does not
     * request a new fix. When nothing is saved, no callback is made, so the JS callback never
     * runs.
     */
    @WXModuleAnno
    public void getStillLocation(String parmas, String listenerInfo) {
        MyBDLocation myBDLocation = SliceApp.PREF.getObject("user_location_info", MyBDLocation.class);
        if (myBDLocation != null) {
            // Seven fields are copied into a plain map, which the Weex bridge returns to JS as an
            // object.
            Map<String, Object> map = new HashMap<>();
            map.put("latitude", myBDLocation.getLatitude());
            map.put("longitude", myBDLocation.getLongitude());
            map.put("city", myBDLocation.getCity());
            map.put("district", myBDLocation.getDistrict());
            map.put("addStr", myBDLocation.getAddStr());
            map.put("radius", myBDLocation.getRadius());
            map.put("networkLocationType", myBDLocation.getNetworkLocationType());
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), listenerInfo, map);
        }
    }

    @WXModuleAnno
    public void taskDetailViewEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.TaskDetailViewEvent(jsMethod, parmas));
    }

    /**
     * Uses the same "weex_data" bundle as WXHomeEventModule.openTaskWebDetail, so either module
     * can open the task web detail page with the same map.
     */
    @WXModuleAnno
    public void openTaskWebDetail(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), TaskWebDetailActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * The answer is the string "true" or "false", not a boolean. "path" must be present, since its
     * toString is called without a null check.
     */
    @WXModuleAnno
    public void checkPathExists(Map<String, Object> parmas, String listenerInfo) {
        String campath = parmas.get("path").toString();
        String type = parmas.get("type").toString();
        // An empty path is answered "false" without touching the file system.
        if (campath.isEmpty()) {
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), listenerInfo, String.valueOf(false));
        } else {
            File f = new File(campath);
            if (f.exists()) {
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), listenerInfo, String.valueOf(true));
            } else {
                WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), listenerInfo, String.valueOf(false));
            }
        }
    }

    @WXModuleAnno
    public void openMiDanList(Map<String, Object> parmas) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MiDanListActivity.class);
        Bundle bundle = new Bundle();
        SerializableBaseMap baseMap = new SerializableBaseMap();
        baseMap.setMap(parmas);
        bundle.putSerializable("weex_data", baseMap);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * The chooser can be dismissed by back press or by a touch outside it, in which case neither
     * navigation method runs.
     */
    @WXModuleAnno
    public void openNavigation(final Market market) {
        new ActionSheetDialog(mWXSDKInstance.getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("百度地图",
                        ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            // Each item first records its own analytics event with MobclickAgent,
                            // then delegates to the matching open method, which does its own null
                            // check on the market.
                            @Override
                            public void onClick(int which) {
                                MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_map_task_navigation_start_baidu");
                                openBaiduNavigation(market);
                            }
                        })
                .addSheetItem("高德地图",
                        ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                MobclickAgent.onEvent(SliceApp.CONTEXT, "um_function_map_task_navigation_start_gaode");
                                openGaodeNavigation(market);
                            }
                        })
                .show();
    }

    /**
     * Shows a short toast through the app's Toast widget; the navigation methods also use it to
     * report failures.
     */
    @WXModuleAnno
    public void showMessageWithTitle(String message, int delayTime) {
        Toast.makeText(mWXSDKInstance.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Intent.parseUri turns the map URI into an Intent. If the map app is missing, startActivity
     * throws ActivityNotFoundException, and the catch turns it into an error toast. A null market
     * does nothing.
     */
    @WXModuleAnno
    public void openBaiduNavigation(Market market) {
        if (market != null) {
            try {
                Intent intent = Intent.parseUri(OpenLocalMapUtil.getBaiduMapUri(market.getAddress(), "com.daltevia.ailinggong"), 0);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                showMessageWithTitle("打开百度地图失败，请检查手机是否了安装百度地图", 1000);
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as openBaiduNavigation, except that getGdMapUri takes the app label first and
     * the address second.
     */
    @WXModuleAnno
    public void openGaodeNavigation(Market market) {
        if (market != null) {
            try {
                Intent intent = Intent.parseUri(OpenLocalMapUtil.getGdMapUri("爱零工", market.getAddress()), 0);
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                showMessageWithTitle("打开高德地图失败，请检查手机是否了安装高德地图", 1000);
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing happens unless "taskId" is present. Folder names are "<userid>-<taskId>" under the
     * temporary or long cache root; for example, user 7 and task 42 give "7-42".
     */
    @WXModuleAnno
    public void evidenceManager(Map<String, Object> params) {
        if (params.get("taskId") != null) {
            String taskId = params.get("taskId").toString();
            User user = BizLogic.getCurrentUser();
            String tempCacheDir = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + taskId;
            String longCacheDir = AppConfig.LONG_CACHE_DIR + File.separator + user.userid + "-" + taskId;
            // Both candidate paths are checked before either is used. A taskId such as "../x",
            // whose canonical path leaves its root, makes isInsideDir return false, and the method
            // returns without deleting.
            if (!isInsideDir(new File(AppConfig.TEMP_CACHE_DIR), new File(tempCacheDir))
                    || !isInsideDir(new File(AppConfig.LONG_CACHE_DIR), new File(longCacheDir))) {
                return;
            }
            // The temporary folder is preferred; the long-term one is used only when the temporary
            // one does not exist.
            File folder = new File(tempCacheDir);
            if (!folder.exists()) {
                folder = new File(longCacheDir);
            }
            if (folder.exists()) {
                final File toBeDeleteFolder = folder;
                // Deletes the cache folder with its files and one level of subfolders
                Observable.create((Observable.OnSubscribe<File>) subscriber -> {
                    try {
                        if (toBeDeleteFolder.isDirectory()) {
                            // listFiles returns null when the folder cannot be listed; iterating
                            // it then throws, and the catch ends the deletion.
                            for (File child : toBeDeleteFolder.listFiles()) {
                                // File.delete removes a directory only when it is empty, so each
                                // child directory is emptied before the child itself is deleted,
                                // and the task folder is deleted last.
                                if (child.isDirectory()) {
                                    File[] subFiles = child.listFiles();
                                    for (File subFile : subFiles) {
                                        subFile.delete();
                                    }
                                }
                                child.delete();
                            }
                            toBeDeleteFolder.delete();
                        }
                    } catch (Exception e) {
                        // An exception stops the loop where it occurred; files deleted before that
                        // point stay deleted.
                        subscriber.onNext(null);
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With base "/c/tmp"
     * the prefix is "/c/tmp/": "/c/tmp/7-42" passes, "/c/tmp" itself fails, and "/c/tmpx/7-42"
     * fails because the separator is part of the prefix.
     */
    private static boolean isInsideDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix) && targetPath.length() > prefix.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Finishes the host only when the Weex context is an Activity. It then posts a
     * TaskDetailViewEvent named "taskEvaluateFinished" with null parameters, so subscribers
     * receive no map for this action.
     */
    @WXModuleAnno
    public void taskEvaluateFinished() {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            ((Activity) mWXSDKInstance.getContext()).finish();
        }
        BusProvider.getInstance().post(new AppEvent.TaskDetailViewEvent("taskEvaluateFinished", null));
    }

    /**
     * Forwards task list actions as a CommenTaskListpViewEvent, tagged with the JS method name
     * like the other view events.
     */
    @WXModuleAnno
    public void commenTaskListViewEvent(String jsMethod, Map<String, Object> parmas) {
        BusProvider.getInstance().post(new AppEvent.CommenTaskListpViewEvent(jsMethod, parmas));
    }
}
