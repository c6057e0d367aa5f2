/*
 * Startup setup for third-party SDKs, plus the OSS credential store and the log uploader. appInit
 * sets up the image loader, restores the access token, starts Weex and registers its components
 * and modules, then starts toasts and Umeng pre-init. Map, storage directories, JS config, JPush,
 * full Umeng init and the crash and tlog plugins follow only once the privacy-policy flag in
 * SliceApp.PREF is true. initOss hands OssConfigClientOptions to SjOssUtil, which keeps the STS
 * ticket in SliceApp.PREF under AppConfig.OSS_TOKEN_KEY. initLog points SjLogUtil at the cache
 * directory and sends its archives through OssLogUploadOptions into SjOssUtil.
 */
package com.daltevia.ailinggong.util;

import android.app.Application;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.alibaba.ha.adapter.AliHaAdapter;
import com.alibaba.ha.adapter.Plugin;
import com.alibaba.ha.adapter.service.tlog.TLogLevel;
import com.alibaba.ha.adapter.service.tlog.TLogService;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.manager.base.log.SjLogConfigBean;
import com.daltevia.ailinggong.manager.base.log.SjLogUploadOptions;
import com.daltevia.ailinggong.manager.base.log.SjLogUploadResult;
import com.daltevia.ailinggong.manager.base.log.SjLogUtil;
import com.daltevia.ailinggong.manager.base.oss.SjOssUtil;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssConfigClientBean;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssConfigReqBean;
import com.daltevia.ailinggong.manager.base.oss.beans.SjOssUploadFileBean;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssConfigClientOptions;
import com.daltevia.ailinggong.manager.base.oss.interfaces.SjOssUploadCallback;
import com.daltevia.ailinggong.manager.enums.FileUploadTypeEnum;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.OSSTicket;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.response.Response;
import com.daltevia.ailinggong.ui.adapter.ImageAdapter;
import com.daltevia.ailinggong.ui.weexcomponent.AudioPlayerComponent;
import com.daltevia.ailinggong.ui.weexcomponent.GifComponent;
import com.daltevia.ailinggong.ui.weexcomponent.HorizontalListComponent;
import com.daltevia.ailinggong.ui.weexcomponent.PhotoRecyclerComponent;
import com.daltevia.ailinggong.ui.weexcomponent.RecyclerComponent;
import com.daltevia.ailinggong.ui.weexcomponent.RichTextComponent;
import com.daltevia.ailinggong.ui.weexcomponent.WebViewRichTextComponent;
import com.daltevia.ailinggong.ui.weexcomponent.WebViewRichTitleComponent;
import com.daltevia.ailinggong.ui.weexmodul.WXActionEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXBaseEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXCarReportEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXCommonEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXHelpCanterEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXHomeEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXPublicEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXStoreEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXTaskEventModule;
import com.daltevia.ailinggong.ui.weexmodul.WXUserCanterEventModule;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class ApplicationUtils {

    /** 日志文件单个最大 5MB，超过后另起新文件 */
    private static final long LOG_FILE_MAX_SIZE = 5L * 1024 * 1024;
    /** 日志定时上传间隔：30 分钟 */
    private static final long LOG_UPLOAD_INTERVAL_MS = 30L * 60 * 1000;

    /**
     * 配置 OSS 上传（SjOssUtil）：节点域名与 STS 临时凭证的读取、刷新、保存。
     * 凭证经 /upload_ticket（Api.getOSSTicket）获取，保存在 SliceApp.PREF 的 AppConfig.OSS_TOKEN_KEY 下。
     */
    public static void initOss(Application application) {
        // No credentials are passed here: SjOssUtil reaches them through the
        // OssConfigClientOptions callbacks, which read, fetch and write the ticket in
        // SliceApp.PREF.
        SjOssUtil.setConfigClientInfo(application, FileUploadTypeEnum.getEndPoint(), new OssConfigClientOptions());
        SjOssUtil.setOssConfigReqBean(new SjOssConfigReqBean());
    }

    /**
     * 配置本地日志（SjLogUtil）：日志写在应用私有缓存目录，按间隔打包上传到 OSS 的
     * algapp/logs/用户id/Android/日期/ 下。
     */
    public static void initLog(Application application) {
        // The user id is read once, at call time; with no logged-in user or a blank id, the config
        // gets null.
        User user = BizLogic.getCurrentUser();
        String userId = user != null && StringUtil.isNotBlank(user.userid) ? user.userid : null;
        SjLogConfigBean config = new SjLogConfigBean(FileUploadTypeEnum.PLATFORM, application.getCacheDir().getAbsolutePath(),
                LOG_FILE_MAX_SIZE, LOG_UPLOAD_INTERVAL_MS, false, userId);
        try {
            // Any exception from SjLogUtil setup is only logged, so a logging failure cannot stop
            // app startup.
            SjLogUtil.initLogConfig(config, new OssLogUploadOptions());
        } catch (Exception e) {
            Log.e(ApplicationUtils.class.getSimpleName(), "日志初始化失败", e);
        }
    }

    public static void appInit(Application application) {
        // A null application returns at once, leaving every SDK below uninitialized.
        if (application == null) {
            return;
        }
        initImageLoader(application);
        // With no saved auth_key, the literal "tokenNull" becomes the access token.
        String token = SliceApp.PREF.getString("auth_key", "tokenNull");
        RestClient.getInstance().setAccessToken(token);
        // Weex gets the app's ImageAdapter, so Weex pages load their images through it.
        InitConfig config = new InitConfig.Builder().setImgAdapter(new ImageAdapter()).build();
        //初始化
        try {
            // An initialization failure is swallowed, and the registrations below are still
            // attempted.
            WXSDKEngine.initialize(application, config);
        } catch (Exception e) {
            // 初始化失败时忽略异常，继续启动
        }
        // All registrations share one try, so a WXException from any call skips every registration
        // after it and is only logged. The string names are the tags and module names Weex pages
        // use, so renaming one breaks any page that refers to it.
        try {
            WXSDKEngine.registerComponent("rich-text", RichTextComponent.class);
            WXSDKEngine.registerComponent("evidence-list", RecyclerComponent.class);//图片相册 日常用的
            WXSDKEngine.registerComponent("example-list", HorizontalListComponent.class);//示例图片列表
            WXSDKEngine.registerComponent("native-webview", WebViewRichTextComponent.class);//HTML5文字展示组件
            WXSDKEngine.registerComponent("native-webview-title", WebViewRichTitleComponent.class);//HTML5以标题展示组件
            WXSDKEngine.registerComponent("record-player", AudioPlayerComponent.class);//录音播放器
            WXSDKEngine.registerComponent("gif-imageview", GifComponent.class);//GIF展示组件
            WXSDKEngine.registerComponent("pure-evidence-list", PhotoRecyclerComponent.class);//图片相册 日常用的

            WXSDKEngine.registerModule("native_base_event", WXBaseEventModule.class);//模块 WEEX与 Native交互模块
            WXSDKEngine.registerModule("task_event", WXTaskEventModule.class);//任务 WEEX与 Native交互模块
            WXSDKEngine.registerModule("user_center_event", WXUserCanterEventModule.class);//我的 WEEX与 Native交互模块
            WXSDKEngine.registerModule("help_center_event", WXHelpCanterEventModule.class);//帮助中心 WEEX与 Native交互模块
            WXSDKEngine.registerModule("home_event", WXHomeEventModule.class); //首页 WEEX与Native交互模块
            WXSDKEngine.registerModule("action_event", WXActionEventModule.class); //活动 WEEX与Native交互模块
            WXSDKEngine.registerModule("weex_event", WXPublicEventModule.class); //公共 WEEX共公交互模块
            WXSDKEngine.registerModule("store_event", WXStoreEventModule.class); //店铺 WEEX共公交互模块
            WXSDKEngine.registerModule("car_report", WXCarReportEventModule.class); //车导 WEEX共公交互模块
            WXSDKEngine.registerModule("wx_common_event", WXCommonEventModule.class); //公共事件 WEEX共公交互模块
        } catch (WXException e) {
            Logger.d("----------------", "启动出现异常" + e);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        ToastUtils.init(application, new ToastAliPayStyle(application));
        // 预初始化方法
        UMConfigure.preInit(application, application.getResources().getString(R.string.umeng_app_key), "official64");

        // Everything in this branch needs the privacy-policy flag. While the flag is false, only
        // the setup above has run, which includes Umeng pre-init but not its full init.
        if (SliceApp.PREF.getBoolean("IF_SHOWED_PRIVATE_POLICY", false)) {
            // 这个函数务必在LocationClient初始化之前同意
            SDKInitializer.setAgreePrivacy(application, true);
            LocationClient.setAgreePrivacy(true);
            SDKInitializer.initialize(application);
            // A NullPointerException from initDir is swallowed, and any AppConfig directory fields
            // it had not yet reached keep their previous values.
            try {
                initDir(application);
            } catch (NullPointerException e) {
            }

            JsConfigHelper.downLoadJsConfigJson(application);

            //极光push初始化
            JPushInterface.init(application.getBaseContext());
            JCollectionAuth.setAuth(application, true);
            JCollectionAuth.enableAutoWakeup(application, false);
            JPushInterface.setDebugMode(true);
            Log.d("jpush", "jpushInit");
            // The registration result is only logged, and nothing here stores the token.
            JPushUPSManager.registerToken(application, application.getResources().getString(R.string.jpush_appkey), null, "", new UPSRegisterCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    Log.d(ApplicationUtils.class.getSimpleName(), "JPushUPSManager:" + tokenResult.getReturnCode());
                }
            });

            // 正式初始化
            UMConfigure.init(application, application.getResources().getString(R.string.umeng_app_key), "official64", UMConfigure.DEVICE_TYPE_PHONE, "");
            // initHa runs last and only after consent, following the full Umeng init.
            initHa(application);
        }


    }

    /**
     * Configures the global ImageLoader singleton. A WeakMemoryCache lets the GC drop bitmaps
     * under memory pressure, and only one decoded size per image URI stays in memory. Disk files
     * get MD5 names derived from their URIs. LIFO order loads the most recently requested image
     * first, such as rows just scrolled into view.
     */
    private static void initImageLoader(Application application) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(application);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCache(new WeakMemoryCache());
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 52428800 bytes is 50 × 1024 × 1024, a 50 MB disk cache.
        builder.diskCacheSize(52428800);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
    }

    /**
     * Creates the app's folders and sets the AppConfig directory paths that other code reads. The
     * two storage checks are independent. The first makes a top-level AiLingGong folder on
     * emulated storage. The second runs only when storage is mounted and an external files dir
     * exists; otherwise the AppConfig paths stay as they were.
     */
    private static void initDir(Application application) throws NullPointerException {
        //判断存储卡是否可以用，可以进行更换

        if (Environment.isExternalStorageEmulated()) {
            File file = Environment.getExternalStorageDirectory();
            File appDir = new File(file.getAbsolutePath() + "/AiLingGong");
            if (!appDir.exists()) {
                // mkdir makes one level only, which is enough here because the storage root
                // already exists.
                appDir.mkdir();
            }
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //若该目录不存在，会自动创建
            if (application.getExternalFilesDir(null) != null) {
                File cachDir = new File(application.getExternalFilesDir(null).getAbsolutePath() + "/webcache");
                if (!cachDir.exists()) {
                    cachDir.mkdir();
                }

                // With an external files dir F, the paths become F/currTaskCache, F/cacheTask,
                // F/log, F/appeal, F/chat and F/localJs.
                AppConfig.TEMP_CACHE_DIR = application.getExternalFilesDir(null).getAbsolutePath() + File.separator + "currTaskCache";
                AppConfig.LONG_CACHE_DIR = application.getExternalFilesDir(null).getPath() + File.separator + "cacheTask";
                AppConfig.LOG_CACHE_DIR = application.getExternalFilesDir(null).getPath() + File.separator + "log";
                AppConfig.APPEAL_DIR = application.getExternalFilesDir(null).getPath() + File.separator + "appeal";
                AppConfig.CHAT_CACHE_DIR = application.getExternalFilesDir(null).getAbsolutePath() + File.separator + "chat";
                AppConfig.LOCAL_JS_DIR = application.getExternalFilesDir(null).getPath() + File.separator + "localJs";
                // Only the local JS folder and the temp task cache folder are created here; the
                // other four are just paths.
                FileUtil.createDirIfNotExisted(AppConfig.LOCAL_JS_DIR, false);
                FileUtil.createDirIfNotExisted(AppConfig.TEMP_CACHE_DIR, false);
            }
        }

    }

    // 初始化ha的方法
    private static void initHa(Application application) {
        User user = BizLogic.getCurrentUser();
        String userId = "";
        if (user != null && StringUtil.isNotBlank(user.userid))
            userId = user.userid;

        // Adds the crash reporter and tlog plugins to the AliHaAdapter singleton, with debug off
        // and tlog at INFO level.
        AliHaAdapter.getInstance().addPlugin(Plugin.crashreporter);

        AliHaAdapter.getInstance().addPlugin(Plugin.tlog);
        AliHaAdapter.getInstance().openDebug(false);
        TLogService.updateLogLevel(TLogLevel.INFO);
    }

    /**
     * STS 凭证的读取、刷新与保存，供 SjOssUtil 建立 OSS 客户端。
     */
    private static final class OssConfigClientOptions implements SjOssConfigClientOptions {

        /**
         * The ticket kept in the preferences, or null when there is none (e.g. after it was
         * cleared to force a refresh).
         */
        @Override
        public SjOssConfigClientBean getConfigInfo() {
            OSSTicket ticket = SliceApp.PREF.getObject(AppConfig.OSS_TOKEN_KEY, OSSTicket.class);
            // An empty accessKeyId counts as no ticket, so SjOssUtil gets null, just as when
            // nothing is stored.
            if (ticket == null || TextUtils.isEmpty(ticket.getAccessKeyId())) {
                return null;
            }
            return SjOssConfigClientBean.ossTicketToClientBean(ticket);
        }

        /**
         * Fetches a new ticket for the logged-in user from /upload_ticket (blocking; SjOssUtil
         * calls it off the main thread) and keeps it. Null when nobody is logged in or the request
         * fails.
         */
        @Override
        public SjOssConfigClientBean refreshConfigInfo() {
            User user = BizLogic.getCurrentUser();
            if (user == null || StringUtil.isBlank(user.userid)) {
                return null;
            }
            // One timestamp is used both inside the signature and as the request argument, so the
            // two always match.
            String timestamp = DateUtil.getCurrentTime();
            String ossid = "1";
            // The signature covers userid, ossid and timestamp, the same three values sent to
            // getOSSTicket.
            String signature = new SignUtil.SignBuilder().put("userid", user.userid).put("ossid", ossid)
                    .put("timestamp", timestamp).build();
            try {
                Response<OSSTicket> response = RestClient.getInstance().provideApi().getOSSTicket(user.userid, ossid, timestamp, signature);
                // A response without detail returns null and leaves the stored ticket untouched.
                if (response != null && response.detail != null) {
                    // The new ticket is stored before returning, so a later getConfigInfo reads it
                    // instead of fetching again.
                    SliceApp.PREF.putObject(AppConfig.OSS_TOKEN_KEY, response.detail);
                    return SjOssConfigClientBean.ossTicketToClientBean(response.detail);
                }
            } catch (Exception e) {
                // Any exception from the request is logged and falls through to the null return.
                Log.e(ApplicationUtils.class.getSimpleName(), "获取OSS凭证失败", e);
            }
            return null;
        }

        @Override
        public void saveConfigInfo(SjOssConfigClientBean configInfo) {
            // A null configInfo is written as null rather than skipped, which overwrites any
            // ticket under the key.
            SliceApp.PREF.putObject(AppConfig.OSS_TOKEN_KEY,
                    configInfo == null ? null : SjOssConfigClientBean.clientBeanToOssTicket(configInfo));
        }
    }

    /**
     * 日志压缩包上传：经 SjOssUtil 传到日志所在的存储桶。
     */
    private static final class OssLogUploadOptions implements SjLogUploadOptions {

        /**
         * SjLogUtil passes the local zip path first and the object key second.
         */
        @Override
        public void uploadFile(String localPath, final String objectKey, final SjLogUploadResult result) {
            SjOssUploadFileBean bean = new SjOssUploadFileBean();
            // The upload type is the enum constant's name, and the bucket is the one
            // FileUploadTypeEnum maps to LOG_FILE.
            bean.setUploadType(FileUploadTypeEnum.LOG_FILE.name());
            bean.setBucketName(FileUploadTypeEnum.getBucket(FileUploadTypeEnum.LOG_FILE));
            // The objectKey from SjLogUtil is used unchanged, so the zip lands at exactly the path
            // SjLogUtil built.
            bean.setObjectKey(objectKey);
            bean.setLocalPath(localPath);
            SjOssUtil.uploadSingleFile("log_file_upload", bean, 2, new SjOssUploadCallback<SjOssUploadFileBean>() {
                // Start and progress events are ignored; result hears only about the final
                // outcome.
                @Override
                public void onUploadStart(SjOssUploadFileBean uploadFile, int index) {
                }

                @Override
                public void onUploadingProgress(SjOssUploadFileBean uploadFile) {
                }

                @Override
                public void onUploadFailure(SjOssUploadFileBean uploadFile, String error) {
                    result.onFail(error);
                }

                @Override
                public void onUploadSuccess(SjOssUploadFileBean uploadFile) {
                    // Success reports the object key, not the local path.
                    result.onSuccess(objectKey);
                }

                @Override
                public void onUploadCancel(SjOssUploadFileBean uploadFile) {
                    // A cancel is reported as a failure with a fixed message, so result only ever
                    // sees onSuccess or onFail.
                    result.onFail("日志上传已取消");
                }
            });
        }
    }

}
