/*
 * Sets up process-wide state when the app starts and keeps app-wide helpers for the other classes.
 * onCreate fills the static CONTEXT and PREF in every process, but runs OSS and log setup, the
 * camera preference migration, app init, the shared Handler and the clipboard listener only when
 * the process name equals the package name. The clipboard callback parses copied text as a task
 * share code and, for an eligible user, offers to open the task detail page. A list of public Weex
 * pages, kept in opening order, lets exit close them from the top down.
 */
package com.daltevia.ailinggong.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSONObject;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.enums.LogTagEnum;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.activity.LoginActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.util.ApplicationUtils;
import com.daltevia.ailinggong.util.Base62.AdvancedShareCodeGenerator;
import com.daltevia.ailinggong.util.CustomActivityManager;
import com.daltevia.ailinggong.util.DialogUtils;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.opencv.android.OpenCVLoader;

/**
 * 应用运行上下文
 */
public class SliceApp extends Application {

	/** 静态变量，缓存Application */
	public static Context CONTEXT;
	/**
	 * Set in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static SliceApp instance;
	/**全应用程序 Handler */
	private static Handler handler;
	/**
	 * 检测商品相册权限设置
	 */
	public static boolean saleGallerySys;
	/**用户的token的失效时间*/
	public static long expiration;
	/**
	 *  系统选项pref
	 */
	public static PrefUtil PREF;

	/**
	 * activity的全局生命周期监听器
	 */
	private CustomActivityManager customActivityManager;

	/**
	 * 打开中的公共 Weex 页面，按打开顺序
	 */
	private final List<Activity> activityList = new ArrayList<>();

	public static synchronized SliceApp getInstance() {
		return instance;
	}

	/**
	 * 获取activity的全局生命周期监听器
	 * @return
	 */
	public CustomActivityManager getActLifecycleListener(){
		return customActivityManager;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		//解决 MultiDex 问题
		MultiDex.install(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// A failed OpenCV load is only logged and startup carries on, so OpenCV callers cannot
		// assume the library is ready.
		if (!OpenCVLoader.initDebug()) {
			Logger.e("OpenCVLoader.initDebug() 初始化失败");
		}

		// CONTEXT and PREF are assigned before the process check, so they are usable in every
		// process, while handler and the clipboard listener stay null outside the main one.
		CONTEXT = getApplicationContext();

		PREF = PrefUtil.make(this, "preference");

		String packageName = getPackageName();
		// May return null; packageName.equals(null) is false, so an unknown process name skips
		// main-process setup.
		String processName = getProcessName(this);


		// 仅在主进程中初始化
		if (packageName.equals(processName)) {

			ApplicationUtils.initOss(this);
			ApplicationUtils.initLog(this);

			// Must run after PREF is assigned.
			migrateCameraPref();

			ApplicationUtils.appInit(instance);

			handler = new Handler();

			initClipboardListener();

			SjLogUtil.d(LogTagEnum.APPLICATION_INIT.getTag(), "Application初始化完成");
		}

	}


	/**
	 * 注销activity生命周期监听
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		if(customActivityManager!=null){
			unregisterActivityLifecycleCallbacks(customActivityManager);
			customActivityManager = null;
		}
	}

	/**
	 * 全局剪切板监听
	 *
	 * 监听到复制的是任务详情的跳转口令
	 * */
	public void initClipboardListener(){

		// 设置剪切板回调
		customActivityManager = new CustomActivityManager((act, text) -> {
			// Only a parsed share code leads to a dialog; a null map from parsePassword is
			// ignored, as is any activity that is finishing or destroyed.
			if(!text.isEmpty()){
				// 解析剪切板内容，判断是否是任务详情的页面跳转口令
				Map<String, Object> taskData = AdvancedShareCodeGenerator.parsePassword(text);

				if(taskData!=null){
					// 检测到跳转口令消息，提示用户是否跳转
					if(!act.isFinishing() &&!act.isDestroyed()){
						// The callback's thread is not fixed here, so the dialog is posted to the
						// activity's UI thread.
						act.runOnUiThread(() -> showPasswordJumpDialog(act,taskData));
					}
				}
			}
		});

		registerActivityLifecycleCallbacks(
				customActivityManager
		);
	}

	/**剪切板检测到跳转口令提示弹窗*/
	private void showPasswordJumpDialog(Activity activity, Map<String, Object> data) {
		User user = BizLogic.getCurrentUser();

		// Only a logged-in user whose unregister_status is "0" sees the prompt.
		if(user!=null && "0".equals(user.unregister_status)){

			DialogUtils.showHintDialog(activity, new DialogUtils.DialogClickLinear() {
				@Override
				public void cancelClick() {
					Logger.d("用户取消跳转口令");
				}

				@Override
				public void defineClick() {
					Intent intent = new Intent(activity, TaskWebDetailActivity.class);

					// NEW_TASK is needed because the activity is started from the Application
					// context, not from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Bundle bundle = new Bundle();
					Map<String, Object> initData = new HashMap<>();

					// Copies the value under "taskid" to "taskId" in the parsed map itself, then
					// sends the whole map as a JSON string under "initData", wrapped in the
					// "weex_data" extra.
					data.put("taskId", data.get("taskid"));
					initData.put("initData", JSONObject.toJSONString(data));

					SerializableBaseMap map = new SerializableBaseMap();
					map.setMap(initData);
					bundle.putSerializable("weex_data", map);
					intent.putExtras(bundle);

					SliceApp.this.startActivity(intent);
				}
			}, "检测到分享口令", "是否跳转查看任务详情？", "取消", "查看", true);
		}
	}

	private void migrateCameraPref() {
		final String cameraTypeVersionKey = "camera_type_version";
		// Runs the migration once: while the stored version is not 1, it overwrites both camera
		// types and then records version 1 so later launches skip it.
		int version = PREF.getInt(cameraTypeVersionKey, 0);
		if (version != 1) {
			PREF.putInt("cameraType", 1);
			PREF.putInt("videoCameraType", 6);
			PREF.putInt(cameraTypeVersionKey, 1);
		}
	}

	/**
	 * 获取当前进程的进程名
	 *
	 * @param context 上下文
	 * @return 进程名
	 */
	private String getProcessName(Context context) {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			// Matches the running process by pid; if no entry matches, or its name is null, the
			// method returns null.
			if (procInfo.pid == android.os.Process.myPid()) {
				if (procInfo.processName != null) {
					return procInfo.processName;
				}
			}
		}
		return null;
	}

	/** 当用户更换帐号时调用 */
	public static void resetAccount() {
		// Overwrites the stored token before restarting, so the login page starts with no valid
		// token; this needs onCreate to have set PREF and CONTEXT.
		PREF.putSaveToken("auth_key", SliceStaticStr.INVALID_TOKEN);
		/* 当用户更换帐号时，重启到登录页 */
		Intent intent = new Intent(CONTEXT, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every activity in the existing task, leaving
		// only the login page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		CONTEXT.startActivity(intent);
	}
	/**全应用程序 handler*/
	public static Handler getHandler() {
		return handler;
	}

	/**
	 * 记录一个公共 Weex 页面（WeexPublicActivity），供 exit 按层关闭
	 */
	public void addActivity(Activity activity) {
		synchronized (activityList) {
			// Removes dead entries first, then ignores null and duplicate activities, so the list
			// keeps live pages in opening order.
			clearActivity();
			if (activity != null && !activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	/**
	 * 清理已关闭或正在关闭的页面记录
	 */
	public void clearActivity() {
		synchronized (activityList) {
			// Removes through the iterator to avoid a ConcurrentModificationException; add and
			// exit call this while already holding the same lock, which works because Java locks
			// are reentrant.
			Iterator<Activity> iterator = activityList.iterator();
			while (iterator.hasNext()) {
				Activity activity = iterator.next();
				if (activity.isFinishing() || activity.isDestroyed()) {
					iterator.remove();
				}
			}
		}
	}

	/**
	 * 关闭最近打开的 exitLayer 层公共页面（从最上层开始）；exitLayer 不大于 0 或不小于记录数时全部关闭。
	 */
	public void exit(int exitLayer) {
		synchronized (activityList) {
			clearActivity();
			// With three live pages, exitLayer 2 closes the last two, and exitLayer 0 or 5 closes
			// all three.
			int count = exitLayer <= 0 ? activityList.size() : Math.min(exitLayer, activityList.size());
			for (int i = 0; i < count; i++) {
				// Takes pages from the end of the list, which holds the most recently added one,
				// and removes each entry before finishing that page.
				Activity activity = activityList.remove(activityList.size() - 1);
				activity.finish();
			}
		}
	}

}
