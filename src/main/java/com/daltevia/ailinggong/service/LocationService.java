/*
 * Runs in the background, periodically taking a location fix and posting it to the server as a
 * signed heartbeat. onStartCommand either starts a one-off city lookup, or registers TimerReceiver
 * and a repeating RTC_WAKEUP alarm that broadcasts ACTION_HEARTBEAT. Each alarm takes a partial
 * wake lock and restarts the location client; the listener sends at most one heartbeat per minute
 * and then releases the lock. The listener also switches the alarm period between 3 minutes in the
 * foreground and 10 in the background, and broadcasts the city when a lookup was requested. A
 * server reply with ret 1 stops the service, and onDestroy cancels the alarm.
 */
package com.daltevia.ailinggong.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.LocationInfo;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.widget.Toast;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.ServiceUtils;

import java.util.Date;

public class LocationService extends Service {

  public static final String ACTION_UPDATE_LOC = "com.daltevia.ailinggong.ACTION_UPDATE_LOC";
  public static final String ACTION_GET_CITY =  "com.daltevia.ailinggong.ACTION_GET_CITY";

  public static final String ACTION_HEARTBEAT = "com.daltevia.ailinggong.ACTION_HEARTBEAT";
  public static final String CITY = "city";
  /**
   * Static, so they hold the latest fix process-wide; the listener writes them before the
   * one-minute throttle check.
   */
  public static double lon;
  public static double lat;
  /**
   * Not final: the listener switches it between 3 and 10 minutes, and onStartCommand uses its
   * current value when it sets the alarm.
   */
  public static long ALARM_REPEAT_INTERVAL = 3 * 60 * 1000;// 3min
  /**
   * Request code for the heartbeat PendingIntent; setting and cancelling use the same code and
   * action, so cancel matches the alarm that was set.
   */
  public static final int HEARTBEAT_ALARM = 0;

  private LocationClient mLocationClient;
  private PowerManager.WakeLock wakeLock;
  /**
   * Set by ACTION_GET_CITY and cleared after the next fix broadcasts its city; TimerReceiver also
   * reads it to keep the full-address option.
   */
  private boolean getCity = false;

  private TimerReceiver timerReceiver = new TimerReceiver();
  private boolean isStop = false;

  /**
   * True while the 3-minute foreground period is in force, which matches the starting value of
   * ALARM_REPEAT_INTERVAL.
   */
  private boolean isFront = true;
  /**
   * Time of the last heartbeat in ms; starting at 0 lets the first valid fix pass the one-minute
   * check.
   */
  private long last = 0;

  /**
   * The ACTION_GET_CITY action makes onStartCommand start a city lookup instead of the heartbeat
   * alarm.
   */
  public static Intent getCityIntent(Context context) {
    Intent intent = new Intent(context, LocationService.class);
    intent.setAction(LocationService.ACTION_GET_CITY);
    return intent;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Takes a plain fix as soon as the service is created, before any start command arrives.
    startLocating(false);
  }

  @Override
  public void onDestroy() {
    Intent intent = new Intent();
    intent.setAction(ACTION_HEARTBEAT);
    // An equal PendingIntent (same action and request code) is rebuilt so that cancel removes the
    // repeating alarm.
    PendingIntent sender = PendingIntent.getBroadcast(this, HEARTBEAT_ALARM, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    alarmManager.cancel(sender);
    try {
      // If only city lookups ran, the receiver was never registered, so the failure is ignored.
      unregisterReceiver(timerReceiver);
    } catch (Exception e) {
      // 接收器可能未注册
    }
    isStop = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      stopForeground(true);
    }
    super.onDestroy();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // From Android O a started service must call startForeground promptly, so this happens
      // before any other work.
      ServiceUtils.startForeground(this, 3, "com.daltevia.ailinggong.location", "爱零工获取定位通知");
    }
    if (intent != null
        && LocationService.ACTION_GET_CITY.equals(intent.getAction())) {
      getCity = true;
      // A city lookup leaves the heartbeat alarm untouched.
      startLocating(true);
    } else { //启动心跳
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ACTION_HEARTBEAT);
      try {
        // Unregistering first avoids registering the same receiver twice when the command repeats.
        unregisterReceiver(timerReceiver);
      } catch (Exception e) {
        // 接收器可能未注册
      }
      this.registerReceiver(timerReceiver, intentFilter);

      Intent heartbeatIntent = new Intent();
      heartbeatIntent.setAction(ACTION_HEARTBEAT);
      PendingIntent sender = PendingIntent.getBroadcast(this, HEARTBEAT_ALARM, heartbeatIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
      AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
      // The first alarm fires now and then every ALARM_REPEAT_INTERVAL; the equal PendingIntent
      // replaces any earlier alarm instead of adding a second one.
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
          ALARM_REPEAT_INTERVAL, sender);
    }

    // After a kill the system may recreate the service and deliver a null intent, which takes the
    // heartbeat branch.
    return START_STICKY;
  }

  private void startLocating(boolean isGetCity) {
    // Consent flags are set on every call, before the client below is created.
    SDKInitializer.setAgreePrivacy(getApplicationContext(), true); // 地图库隐私协议设置，true表示同意
    LocationClient.setAgreePrivacy(true); // 定位sdk隐私协议设置，true表示同意
    LocationClientOption option = new LocationClientOption();
    //only getCity
    if(isGetCity){
      // Only city lookups ask for "all" address types, although setIsNeedAddress below requests an
      // address on every fix.
      option.addrType = "all";
    }
    option.setCoorType("bd09ll");
    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
    option.setIsNeedAddress(true);
    try {
      // Any previous client is stopped and replaced, so each tick uses a new client with the
      // listener registered once.
      if (mLocationClient != null) {
        mLocationClient.stop();
      }
      mLocationClient = new LocationClient(getApplicationContext());
      mLocationClient.setLocOption(option);
      mLocationClient.registerLocationListener(locationListener);
      mLocationClient.start();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void releaseWakeLock() {
    if (wakeLock != null && wakeLock.isHeld()) {
      wakeLock.release();
    }
  }

  /**
   * The same four values go into both the signature and the request; location is
   * "longitude,latitude" and extinfo is the LocationInfo JSON.
   */
  private void sendHeartbeat(double longitude, double latitude, LocationInfo locationInfo) {
    String location = longitude + "," + latitude;
    String timestamp = DateUtil.getCurrentTime();
    Gson gson = new Gson();
    String extinfo = gson.toJson(locationInfo);

    User user = BizLogic.getCurrentUser();
    String signStr = new SignUtil.SignBuilder()
        .put("userid", user.userid)
        .put("location", location)
        .put("extinfo", extinfo)
        .put("timestamp", timestamp)
        .build();

    RestClient.getInstance()
        .provideApi()
        .heartbeat(user.userid, location, extinfo, timestamp, signStr)
        .subscribe(response -> {
            // ret 1 drops the receiver and stops the service; in every outcome, including errors,
            // the client is stopped and the wake lock is released.
            if (response.ret == 1) {
              try {
                unregisterReceiver(timerReceiver);
              } catch (Exception e) {
                // 接收器可能未注册
              }
              stopSelf();
            }
            mLocationClient.stop();
            if (wakeLock != null && wakeLock.isHeld()) {
              wakeLock.release();
            }
        }, throwable -> {
            mLocationClient.stop();
            if (wakeLock != null && wakeLock.isHeld()) {
              wakeLock.release();
            }
        });
  }

  // 定位监听
  private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
    // 定位结果
    @Override
    public void onReceiveLocation(BDLocation location) {
      // A fix where either coordinate equals Double.MIN_VALUE is treated as having no position.
      if (location != null && location.getLatitude() != Double.MIN_VALUE
          && location.getLongitude() != Double.MIN_VALUE) {
        int type = location.getLocType();
        // These returns skip the heartbeat, the city broadcast and the alarm-period update below.
        if (type == BDLocation.TypeNetWorkException || type == BDLocation.TypeCriteriaException) {
          //网络异常或无法获取有效定位依据
          releaseWakeLock();
          return;
        } else if (type == BDLocation.TypeServerError) {//服务端定位失败
          Toast.makeText(LocationService.this, R.string.msg_open_location_service, Toast.LENGTH_LONG)
              .show();
          releaseWakeLock();
          return;
        }

        //同一分钟只请求一次
        lon = location.getLongitude();
        lat = location.getLatitude();
        Date now = new Date();
        long timeInterval = 60 * 1000;// 一分钟内的定位不发送
        // Example: a fix 30 s after the last heartbeat (30 000 ≤ 60 000 ms) only releases the wake
        // lock, while one 65 s after sends a heartbeat.
        if (now.getTime() - last > timeInterval) {
          LocationInfo info = new LocationInfo();
          info.country = location.getCountry();
          info.province = location.getProvince();
          info.district = location.getDistrict();
          info.city = location.getCity();
          info.addr = location.getAddrStr();
          info.floor = location.getFloor();//当前定位点所处的建筑楼层
          info.direction = location.getDirection()+"";
          sendHeartbeat(lon, lat, info);
          // last records when the request was sent, not whether it succeeded.
          last = now.getTime();
        } else {
          releaseWakeLock();
        }

        // The city is broadcast even when the heartbeat was throttled, and only once per lookup.
        if (getCity) {
          getCity = false;
          Intent intent = new Intent(ACTION_UPDATE_LOC);
          intent.putExtra(CITY, location.getCity());
          sendBroadcast(intent);
        }
      } else {
        releaseWakeLock();
      }

      //更新发起心跳的时间间隔
      if (AndroidUtil.isBackground(SliceApp.CONTEXT) && isFront) { //监测当前程序在后台且上次定位信息为前台
        isFront = false;
        ALARM_REPEAT_INTERVAL = 10 * 60 * 1000;
        Intent heartbeatIntent = new Intent();
        heartbeatIntent.setAction(ACTION_HEARTBEAT);
        PendingIntent sender =
            PendingIntent.getBroadcast(LocationService.this, HEARTBEAT_ALARM, heartbeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
        // The new period takes effect one minute from now, replacing the old alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
            ALARM_REPEAT_INTERVAL, sender);
      } else if (!AndroidUtil.isBackground(SliceApp.CONTEXT) && !isFront) {//监测当前程序在前台并且上次定位信息为后台
        isFront = true;
        ALARM_REPEAT_INTERVAL = 3 * 60 * 1000;
        Intent heartbeatIntent = new Intent();
        heartbeatIntent.setAction(ACTION_HEARTBEAT);
        PendingIntent sender =
            PendingIntent.getBroadcast(LocationService.this, HEARTBEAT_ALARM, heartbeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60 * 1000,
            ALARM_REPEAT_INTERVAL, sender);
      }
    }
  };

  /**
   * Inner class because it uses the service's wakeLock and startLocating; it is registered at
   * runtime in onStartCommand.
   */
  public class TimerReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // A partial wake lock keeps the CPU running until sendHeartbeat releases it once the request
      // finishes, or until it is released because no heartbeat is sent.
      PowerManager powerManager = (PowerManager) getSystemService(LocationService.this.POWER_SERVICE);
      // A lock still held from an unfinished tick is released before the reference is replaced.
      releaseWakeLock();
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "heartbeat");
      wakeLock.acquire();

      // A pending city lookup keeps the full-address option on the next fix.
      if(getCity){
        startLocating(true);
      }else{
        startLocating(false);
      }
    }
  }


}
