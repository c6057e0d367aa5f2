/*
 * Provides the process-wide Retrofit client for the store API. getInstance lazily creates one
 * instance, and its constructor calls checkoutChannel. checkoutChannel builds a RestAdapter
 * against AppConfig.apiHost's store host, using ISO-date and Task Gson adapters, 15 s connect and
 * 30 s read timeouts, and a header interceptor, then creates the Api proxy. The interceptor runs
 * on every request. It adds auth and client headers, using the token from setAccessToken or else
 * the one saved under AppConfig.AUTH_KEY. Calling checkoutChannel again rebuilds the adapter, for
 * example after the host changes.
 */
package com.daltevia.ailinggong.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.StringUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class ShopFindRestClient {
    private static RestAdapter restAdapter;

    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.NONE;
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;

    /**
     * volatile, so a thread that skips the lock in getInstance still sees a fully constructed
     * instance.
     */
    private static volatile ShopFindRestClient restClient;
    private static Object lock = new Object();

    private Api api;
    private String accessToken;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ShopFindRestClient getInstance() {
        if (restClient == null) {
            synchronized (lock) {
                if (restClient == null) {
                    restClient = new ShopFindRestClient();
                }
            }
        }
        return restClient;
    }

    private ShopFindRestClient() {
        checkoutChannel();
    }

    private OkClient initClient() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);

        return new OkClient(httpClient);
    }

    /**
     * Runs for every request the adapter sends, so the app version, model and device id are
     * recomputed each time.
     */
    private RequestInterceptor requestInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {

            // Stays null if the package lookup throws NameNotFoundException.
            String appVersion = null;
            try {
                appVersion = SliceApp.CONTEXT.getPackageManager().getPackageInfo(SliceApp.CONTEXT.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String osVersion = Build.VERSION.RELEASE;
            String model = Build.MODEL;

            TelephonyManager tm = (TelephonyManager) SliceApp.CONTEXT.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = "";
            // getDeviceId throws SecurityException without the phone-state permission. The catch
            // leaves deviceId empty, and the blank check below then replaces it with
            // AndroidUtil.getUUID().
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                // 无权限读取设备号时使用生成的标识
            }
            if (StringUtil.isBlank(deviceId)) {
                deviceId = AndroidUtil.getUUID(); // 使用软件自动生成的移动设备标识
            }
            // A token set through setAccessToken takes priority over the stored one. Both branches
            // add the same six headers and differ only in where the SJ-Auth-Key value comes from.
            if (StringUtil.isNotBlank(accessToken)) {

                request.addHeader("SJ-Auth-UserID", BizLogic.getCurrentUser().userid);
                request.addHeader("SJ-Auth-Key", accessToken);

                request.addHeader("SJ-Client-Version", appVersion);
                request.addHeader("SJ-Client-OSVersion", osVersion);
                request.addHeader("SJ-Client-Model", Build.MANUFACTURER + "-" + model);
                request.addHeader("SJ-Device-Number", deviceId);
            } else {
                // The stored token is read with the default "tokenNull", which is not blank. So
                // when nothing is saved under AUTH_KEY, this check still passes and the headers
                // carry "tokenNull" as the key.
                if (StringUtil.isNotBlank(SliceApp.PREF.getString(AppConfig.AUTH_KEY, "tokenNull"))) {

                    request.addHeader("SJ-Auth-UserID", BizLogic.getCurrentUser().userid);
                    request.addHeader("SJ-Auth-Key", SliceApp.PREF.getString(AppConfig.AUTH_KEY, "tokenNull"));

                    request.addHeader("SJ-Client-Version", appVersion);
                    request.addHeader("SJ-Client-OSVersion", osVersion);
                    request.addHeader("SJ-Client-Model", Build.MANUFACTURER + "-" + model);
                    request.addHeader("SJ-Device-Number", deviceId);
                }
            }
        }
    };

    /**
     * Creates the proxy only if it is missing and an adapter exists. Because the constructor
     * already builds both, this normally returns the proxy from the latest checkoutChannel.
     */
    public Api provideApi() {
        if (api == null) {
            if (restAdapter != null) {
                api = restAdapter.create(Api.class);
            }
        }
        return api;
    }

    /**
     * The interceptor reads this field on every request, so a new token applies to later requests
     * without rebuilding the adapter. A null or blank value falls back to the stored token.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void checkoutChannel() {
        // Cleared first and recreated below from the new adapter. Callers still holding an older
        // Api keep using the old adapter and endpoint.
        api = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Dates go through ISODateAdapter and Task objects through TaskDeserializer; all other
        // types use Gson's default mapping.
        gsonBuilder.registerTypeAdapter(Date.class, new ISODateAdapter());
        gsonBuilder.registerTypeAdapter(Task.class, new TaskDeserializer());
        Gson gson = gsonBuilder.create();

        // The endpoint is read from AppConfig.apiHost at this moment, so a later host change
        // applies only after this method runs again.
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConfig.apiHost.getStoreApiHost())
                .setRequestInterceptor(requestInterceptor)
                .setClient(initClient())
                .setConverter(new GsonConverter(gson))
                .setLogLevel(LOG_LEVEL)
                .build();
        api = restAdapter.create(Api.class);
    }
}
