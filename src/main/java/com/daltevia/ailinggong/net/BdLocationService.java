/*
 * Wraps a Baidu LocationClient and passes each location update to a caller-supplied
 * LocationCallback. The client asks for high-accuracy bd09ll coordinates with address, has GPS on,
 * and repeats the request every 2000 ms. The constructor builds and configures the client;
 * startLocation and stopLocation then switch updates on and off. Each update passes through the
 * inner listener. It reports GPS and network fixes as successes, and a null result or any other
 * location type as an error with a message.
 */
package com.daltevia.ailinggong.net;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BdLocationService {
    private static final String TAG = "BaiduLocationHelper";

    private LocationClient mLocationClient;
    private BaiduLocationListener mLocationListener;
    private LocationCallback mCallback;
    private Context mContext;

    // 定位回调接口
    public interface LocationCallback {
        void onLocationReceived(BDLocation location);
        void onLocationError(String errorMessage);
    }


    public BdLocationService(Context context, LocationCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        initLocation();
    }

    /**
     * Any exception during setup is only printed, which can leave mLocationClient null.
     * startLocation and stopLocation check for null and then do nothing.
     */
    private void initLocation() {
        try {
            Log.d("shuiying","initLocation");
            // 初始化LocationClient
            mLocationClient = new LocationClient(mContext.getApplicationContext());

            // 注册监听接口
            mLocationListener = new BaiduLocationListener();
            mLocationClient.registerLocationListener(mLocationListener);

            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setScanSpan(2000);// 设置发起定位请求的间隔时间为2000ms
            mLocationClient.setLocOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLocation() {
        // The isStarted guard makes repeated calls harmless: a client that is already running is
        // not started again.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
    }



    private class BaiduLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d("shuiying","获取到location1");
            if (location == null) {
                if (mCallback != null) {
                    mCallback.onLocationError("定位失败，返回结果为空");
                }
                return;
            }
            // Only TypeGpsLocation and TypeNetWorkLocation count as success. Any other type code
            // goes to onLocationError with the numeric code appended to the message.
            Log.d("shuiying",String.valueOf(location.getLocType()));

            // 根据定位类型处理结果
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                if (mCallback != null) {
                    mCallback.onLocationReceived(location);
                }
            } else {
                if (mCallback != null) {
                    mCallback.onLocationError("定位失败，错误码：" + location.getLocType());
                }
                Log.e(TAG, "定位失败，错误码：" + location.getLocType());
            }
        }
    }
}
