/*
 * Builds and caches Retrofit service interfaces for three API hosts, each taken from
 * AppConfig.apiHost. A lazily created singleton hands out each interface through its provide
 * method, which builds the adapter on first use or after it was cleared. All three adapters share
 * one request interceptor, so every call first checks the network and then adds the device,
 * version and captcha headers, plus the user's auth headers when someone is logged in. The
 * checkout methods rebuild an adapter so that later calls reach a new host or scheme.
 */
package com.daltevia.ailinggong.net;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.Task;
import com.daltevia.ailinggong.util.AndroidUtil;
import com.daltevia.ailinggong.util.Logger;
import com.daltevia.ailinggong.util.NetWorkUtil;
import com.squareup.okhttp.OkHttpClient;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to an
     * instance that is only half built.
     */
    private static volatile RestClient restClient;
    private static RestAdapter restAdapter;
    private static RestAdapter ajxRestAdapter;
    private static RestAdapter sjfRestAdapter;
    public static final int CONNECTION_TIMEOUT = 15000;
    public static final int READ_TIMEOUT = 30000;
    // Headers carry auth key and cellphone, so they are kept out of the log
    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.BASIC;
    private SjfApi sjfApi;
    private AjxApi ajxApi;
    private Api api;
    private static Object lock = new Object();

    /**
     * 获取RestClient实例
     */
    public static RestClient getInstance() {
        if (restClient == null) {
            synchronized (lock) {
                if (restClient == null)
                    restClient = new RestClient();
            }
        }
        return restClient;
    }

    /**
     * The next getInstance makes a fresh instance whose interface fields are null, so each provide
     * method rebuilds its adapter even though the static adapter fields still hold the old ones.
     */
    public static void resetInstance() {
        restClient = null;
    }

    private RestClient() {
    }

    /**
     * Runs before every request on all three adapters, so any change here affects every endpoint.
     */
    private RequestInterceptor requestInterceptor = new RequestInterceptor() {

        @Override
        public void intercept(RequestFacade request) {
            // Throwing here stops the request before any header work or network I/O, and the
            // message reaches the caller as the failure.
            if (!NetWorkUtil.isNetworkAvailable(SliceApp.CONTEXT)) {
                throw new RuntimeException("网络不可用，请检查网络连接");
            }
            // If the package lookup fails, versionName stays null and the version header is still
            // added with that null value.
            String versionName = null;
            try {
                PackageInfo pInfo = SliceApp.CONTEXT.getPackageManager().getPackageInfo(SliceApp.CONTEXT.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String osVersion = Build.VERSION.RELEASE;
            String model = Build.MODEL;
            String imei = AndroidUtil.getDeviceId();
            String captchaCode = SliceApp.PREF.getString("SJ-CaptChacode-Token");

            // Auth headers are sent only while a user is logged in, so anonymous calls carry just
            // the device and client headers.
            if (BizLogic.getCurrentUser() != null) {
                request.addHeader("SJ-Auth-Key", BizLogic.getCurrentUser().authkey);
                request.addHeader("SJ-Auth-UserID", BizLogic.getCurrentUser().userid);
                request.addHeader("SJ-Auth-Cellphone", BizLogic.getCurrentUser().cellphone);
            }
            request.addHeader("SJ-Client-Version", versionName);
            request.addHeader("SJ-Client-OSVersion", osVersion);
            request.addHeader("SJ-Client-Model", Build.MANUFACTURER + "-" + model);
            request.addHeader("SJ-Device-Number", imei);
            request.addHeader("SJ-CaptChacode-Token", captchaCode);
        }
    };

    /**
     * Rebuilds the main Api against the current AppConfig.apiHost.
     */
    public void checkoutChannel() {
        createApi();
    }

    /**
     * The same on the channel the caller names, "https" or "http": the main host is reached with
     * that scheme. The replacement server that the ailinggong.server setting names speaks only the
     * scheme its URL gives, so that URL stays as it is.
     */
    public void checkoutChannel(String channel) {
        String host = AppConfig.apiHost.getServerApiHost();
        createApi(host.equals(ApiHost.serverOverride()) ? host : channel + host.substring(host.indexOf("://")));
    }

    public void checkoutAjxChannel() {
        createAjxApi();
    }

    /**
     * The auth key given at start-up or login; the store client sends it as SJ-Auth-Key.
     */
    public void setAccessToken(String accessToken) {
        ShopFindRestClient.getInstance().setAccessToken(accessToken);
    }

    /**
     * 获取ApiService
     */
    public Api provideApi() {
        
        // Checks the static adapter as well as the field, so clearing either one forces a rebuild
        // on the next call.
        if(api == null || restAdapter == null) {
            createApi();
        }

        return api;
    }

    public AjxApi provideAjxApi() {

        if(ajxApi == null || ajxRestAdapter == null) {
            createAjxApi();
        }

        return ajxApi;
    }

    public SjfApi provideSjfApi() {

        if(sjfApi == null || sjfRestAdapter == null) {
            createSjfApi();
        }

        return sjfApi;
    }

    /**
     * Each adapter gets its own OkHttpClient with a 15 s connect timeout and a 30 s read timeout.
     */
    private OkClient initClient() {
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.setConnectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        return new OkClient(httpClient);
    }

    /**
     * 获取不同的ApiService，通过apiHost设置
     */
    public void createApi() {
        createApi(AppConfig.apiHost.getServerApiHost());
    }

    private void createApi(String endpoint) {
        // Cleared first, so if building the adapter throws, api stays null and the next provideApi
        // call tries again instead of returning the old interface.
        api = null;
        GsonBuilder gb = new GsonBuilder();
        // Dates are parsed in ISO form and Task bodies go through the custom deserializer. The Ajx
        // and Sjf adapters register the same two adapters, so responses parse the same way on all
        // hosts.
        gb.registerTypeAdapter(Date.class, new ISODateAdapter());
        gb.registerTypeAdapter(Task.class, new TaskDeserializer());
        Gson gs = gb.create();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(requestInterceptor).setClient(initClient())
                .setLog(Logger::i).setConverter(new GsonConverter(gs))
                .setLogLevel(LOG_LEVEL).build();

        api = restAdapter.create(Api.class);
    }

    public void createAjxApi() {
        // Same build as createApi; only the endpoint from getAjxApiHost and the AjxApi interface
        // differ.
        ajxApi = null;
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new ISODateAdapter());
        gb.registerTypeAdapter(Task.class, new TaskDeserializer());
        Gson gs = gb.create();
        ajxRestAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConfig.apiHost.getAjxApiHost())
                .setRequestInterceptor(requestInterceptor).setClient(initClient())
                .setLog(Logger::i)
                .setConverter(new GsonConverter(gs))
                .setLogLevel(LOG_LEVEL).build();

        ajxApi = ajxRestAdapter.create(AjxApi.class);
    }

    public void createSjfApi() {
        // Same build again, against getSjfApiHost, producing the SjfApi interface.
        sjfApi = null;
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Date.class, new ISODateAdapter());
        gb.registerTypeAdapter(Task.class, new TaskDeserializer());
        Gson gs = gb.create();
        sjfRestAdapter = new RestAdapter.Builder()
                .setEndpoint(AppConfig.apiHost.getSjfApiHost())
                .setRequestInterceptor(requestInterceptor).setClient(initClient())
                .setLog(Logger::i)
                .setConverter(new GsonConverter(gs))
                .setLogLevel(LOG_LEVEL).build();

        sjfApi = sjfRestAdapter.create(SjfApi.class);
    }
}
