/*
 * Shows a repeating "check network" toast while the device has no usable network and this app's
 * task is on top, and stops it once a network returns. Each connectivity broadcast either starts
 * one MyThread, which shows the toast every 3 seconds, or clears that thread's static isShow flag
 * so its loop ends. The toast, the thread reference and the flag are all static, so they are
 * shared across receiver instances.
 */
package com.daltevia.ailinggong.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.util.Logger;

import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {

	private static Toast toast;

	public static MyThread myThread;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Rebuilt on every broadcast and kept in a static field, so a running MyThread shows the
		// newest toast on its next pass.
		toast = Toast.makeText(context, R.string.msg_check_network, Toast.LENGTH_SHORT);
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				// Clearing isShow ends the run loop after its current 3 s sleep. Nulling the
				// reference lets a later outage start a fresh thread.
				if (myThread != null && myThread.getIsShow()) {
					myThread.setIsShow(false);
					myThread = null;
				}
			} else if (myThread == null && isAppForground(SliceApp.CONTEXT)) {
				// The myThread == null check above means repeated outage broadcasts don't stack
				// extra threads while one is already showing.
				myThread = new MyThread();
				myThread.setIsShow(true);
				try {
					myThread.start();
				} catch (IllegalThreadStateException e) {
					Logger.d("thread start");
				}

			}
		}

	}

	/**
	 * Returns false only when the top task's top activity belongs to another package. An empty
	 * task list also counts as foreground.
	 */
	public boolean isAppForground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return false;
			}
		}
		return true;
	}

	public static class MyThread extends Thread {
		
		/**
		 * Static, so setIsShow on any instance changes the flag seen by every MyThread loop.
		 */
		public static volatile boolean isShow;
		
		public synchronized void setIsShow(boolean isShow) {
			MyThread.isShow = isShow;
		}

		public synchronized boolean getIsShow() {
			return MyThread.isShow;
		}

		@Override
		public void run() {
			while (isShow) {
				toast.show();
				try {
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
