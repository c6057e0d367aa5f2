/*
 * Central store of the app's shared constants, kept as static members of one class. It holds
 * preference file names and keys for saved settings and cached JSON, numeric codes for choosing a
 * camera screen, and names of the JavaScript view modules for each page. It also holds the server
 * hosts and the script-directory URLs built from them. Most members are compile-time strings or
 * ints. The host objects and script URLs are created once when the class first loads, from
 * ApiHost, WebHost and VersionUtil as they are at that moment. ShopFindRestClient reads apiHost
 * for its REST endpoint and AUTH_KEY for the stored auth token.
 */
package com.daltevia.ailinggong.net;

import com.daltevia.ailinggong.net.model.ApiHost;
import com.daltevia.ailinggong.net.model.WebHost;
import com.daltevia.ailinggong.util.VersionUtil;

/**
 * Has only static members, so everything is read through the class name and no instance is needed.
 */
public class AppConfig {

    public static final String APP_FOLDER_NAME = "AiLingGong";

    public final static String HOMEPAGE_POPUP_INFO = "homepagePopupInfo";
    public static final String IF_FIRST_LOGIN_MOBBBS = "if_first_login_mobbbs";
    /**
     * Umeng H5 community host, or the replacement server when the ailinggong.server setting names
     * one; it ends in "/" because paths such as "ologin?..." are appended.
     */
    public static final String UMENG_H5_HOST_URL = ApiHost.serverOverride() != null ? ApiHost.serverOverride() + "/" : "https://bbs.app.example/";

    /**
     * ali oss 签名方式标识
     */
    public final static String IS_MD5_OSSVERIFI = "ossverifi";


    /**
     * 微信APPID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 好评完成任务回复密码
     */
    public static final String ALG_HX_USERPASSWORD = "YOUR_HX_PASSWORD";

    /**
     * 步骤任务完成后客服id标识
     */
    public static final String ALG_HX_SERVICE = "kefu1";


    /**
     * 商超巡查步骤任务完成后客服id标识
     */
    public static final String ALG_HX_SERVICE_02 = "kefu2";

    /**
     * 图片压缩模式
     */
    public static final String IMG_COMPRESS_MODE = "img_compress_mode";
    /**
     * Compression modes are string codes, "1" for the new mode and "0" for the old, so compare
     * them with equals() rather than ==.
     */
    public static final String IMG_COMPRESS_MODE_NEW = "1";
    public static final String IMG_COMPRESS_MODE_OLD = "0";


    public static final String OSS_TOKEN_KEY = "oss_token_key";

    /**
     * 默认用户信息保存位置
     */
    public static final String PREF_USER = "user";
    public static final String USER_IF_FIRST_SCAN_KEY = "if_first_scan";
    public static final String DEVICE_UNIQUE_ID = "device_unique_id";
    /**
     * ShopFindRestClient reads the saved auth token from SliceApp.PREF under this key when no
     * token has been set in memory. Changing the string would leave tokens saved under the old key
     * unread.
     */
    public static final String AUTH_KEY = "auth_key";
    public static final String SJ_CaptChacode_Token = "SJ-CaptChacode-Token";
    public static final int VCODE_WAIT_TIME = 60; //s
    public static final String JS_CONFIG_OBJECT_KEY = "save-js-cofig-object-key";
    public static final String LAUNCH_ACTION_OBJECT_KEY = "launch_action_object_key";

    public static final String WEBVIEW_CACHE_CANCEL = "cache_cancel";
    public static final String CAMERA_TYPE = "cameraType";

    // 相机选择类型
    public static final int SERVICE_PHOTO_CAMERA_SELECT_ALG = 1;
    public static final int SERVICE_PHOTO_CAMERA_SELECT_SYSTEM = 2;
    public static final int LOCAL_PHOTO_CAMERA_SELECT_ALG = 3;
    public static final int LOCAL_PHOTO_CAMERA_SELECT_SYSTEM = 4;
    /**
     * The video codes reuse the photo values 1 to 4 (service or local, crossed with ALG or system
     * camera). A number alone therefore does not say whether it is a photo or a video choice; the
     * surrounding context has to tell them apart.
     */
    public static final int SERVICE_VIDEO_CAMERA_SELECT_ALG = 1;
    public static final int SERVICE_VIDEO_CAMERA_SELECT_SYSTEM = 2;
    public static final int LOCAL_VIDEO_CAMERA_SELECT_ALG = 3;
    public static final int LOCAL_VIDEO_CAMERA_SELECT_SYSTEM = 4;

    public static final String USER_MARKET = "user_market";
    public static final String DOWMLOAD_APP_SIGN = "downloadApk";

    public static final String REGISTER_CELL_PHONE_INPUT = "register_cell_phone";

    public static final String LAST_LOGIN_APP_DATE = "last_login_app_date";//上次登录app时间

    public static final String CURRENT_CITY = "current_city";


    //任务结果查找
    public static final String TASK_RESULT_PREF = "task_result_preference";//任务结果保存的偏好名字
    public static final String TASK_RESULT_JSON = "task_result_json";//任务结果保存的json值


    public static final String TASK_LOCATION_PREF = "task_preference";//任务列表选择的地址
    public static final String USER_LOCATION_INFO = "user_location_info";

    public static final String ACT_PREF = "activity_preference";
    public static final String ACTIVITIES_INFO = "activities_info";

    public static final String USER_LOCATION_KEY = "userLocation";


    public static final String IS_IGNORE_CURRESS_VERSION = "ignoreVersion";


    /**
     * Mutable host holders created at class load. ShopFindRestClient.checkoutChannel reads
     * apiHost.getStoreApiHost() each time it builds its adapter. Replacing apiHost therefore
     * changes the REST endpoint only after checkoutChannel runs again.
     */
    public static ApiHost apiHost = new ApiHost();
    /**
     * Must stay declared above JS_SERVER_DIR and JS_PAGE_INFO_SERVER_DIR. Static fields initialize
     * top to bottom, and those two call webHost.getAppWebHost() during that pass; moved below
     * them, webHost would still be null.
     */
    public static WebHost webHost = new WebHost();
    public static final String WEB_API_HOST_BUILD_KEY = "web_host_build_key";
    public static final String SERVER_API_HOST_BUILD_KEY = "api_host_build_key";

    /**
     * These directory paths have no initializer, so they hold null until some code assigns them.
     */
    public static String TEMP_CACHE_DIR;
    public static String CHAT_CACHE_DIR;
    public static String LOG_CACHE_DIR;
    public static String LONG_CACHE_DIR;
    public static String LOCAL_JS_DIR;

    public static String APPEAL_DIR;

    /**
     * Begins with a slash, so the base path it is joined to should not end with one.
     */
    public static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Built once at class load from the web host and the app version name, with no separator
     * between "build" and the version. For example, host H and version V give
     * H/private/buildV/modules/. Later changes to webHost or the version do not update this value
     * unless the field is reassigned.
     */
    public static String JS_SERVER_DIR = webHost.getAppWebHost() + "/private/build" + VersionUtil.dalteviaVersionInfo().versionName +
            "/modules/";
    /**
     * Uses the same prefix as JS_SERVER_DIR but ends at the page-info.json file instead of the
     * modules folder, for example H/private/buildV/page-info.json.
     */
    public static String JS_PAGE_INFO_SERVER_DIR = webHost.getAppWebHost() + "/private/build" + VersionUtil.dalteviaVersionInfo().versionName +
            "/page-info.json";

    public static final String FIRST_OPENCV_CAMERA_KEY = "isFirstUseOpenCvCamera";

    //路由url
    public static final String HOME_VIEW_FILE = "home.js";
    /**
     * View module names are bare file names; the module a route opens is picked by which of these
     * strings is passed.
     */
    public static final String ME_VIEW_FILE = "me.js";
    public static final String TASK_LIST_COMMEN_VIEW_FILE = "commen-tasklist.js";
    public static final String TASK_LIST_EASY_VIEW_FILE = "easy-tasklist.js";
    public static final String TASK_LIST_MY_VIEW_FILE = "my-tasklist.js";
    public static final String TASK_LIST_STORE_VIEW_FILE = "market-tasklist.js";//我的门店
    public static final String TASK_LIST_NEARBY_VIEW_FILE = "nearby-tasklist.js";//附近任务列表
    public static final String TASK_STEPS_VIEW_FILE = "task-steps.js";//分步骤任务--编辑
    public static final String MARKET_GATHER_TASK_STEPS_VIEW_FILE = "market-gather-task-steps.js";//分步骤任务--查看
    public static final String TASK_DETAIL_VIEW_FILE = "task-detail.js";
    public static final String TASK_BARCODE_VIEW_FILE = "task-barcode.js";
    public static final String HELP_TEACH_VIEW_FILE = "help-center.js";//帮助中心
    public static final String VERIFY_VIEW_FILE = "sjf-report-list.js";//验货报告
    public static final String CAR_REPORT_LIST_VIEW_FILE = "car-report-list.js";  //车上报告列表
    public static final String CAR_REPORT_FORM_VIEW_FILE = "car-report-form.js";  //添加车上报告
    public static final String CAR_REPORT_VIEW_FILE = "car-report.js";    //车上报告
    public static final String IDCARD_VERIFY_VIEW_FILE = "certification.js";//身份认证
    public static final String MODIFY_IDCARD_VIEW_FILE = "bank-idcard.js";//修改银行卡及身份信息
    public static final String HELP_TEACH_LIST_FILE = "teach-list.js";//帮助及教学列表
    public static final String HELP_TEACH_DETAIL_FILE = "teach-detail.js";//帮助及教学详情
    public static final String HELP_TEACH_HEAPLIST_FILE = "help-qalist.js";//会员得热点问题
    public static final String HELP_TEACH_SEARCH_FILE = "help-search.js";//会员得搜索
    public static final String SHOW_BANK_VIEW_FILE = "account-show.js";//我的账户
    public static final String MODIFY_BANK_VIEW_FILE = "account-bank.js";//修改银行卡
    public static final String MODIFY_ALIPAY_VIEW_FILE = "account-alipay.js";//修改支付宝
    public static final String MODIFY_NICKNAME_VIEW_FILE = "modify-nickname.js";//修改昵称
    public static final String MODIFY_USERINFO_VIEW_FILE = "modify-userinfo.js";//修改用户信息
    public static final String MODIFY_WORK_INFO_FILE = "work-info.js";//修改毕业院校和专业
    public static final String MODIFY_PASSWORD_VIEW_FILE = "modify-pwd.js";//修改密码
    public static final String STORE_LIST_VIEW_FILE = "my-storelist.js";//门店列表
    public static final String STORE_DETAIL_VIEW_FILE = "store-detail.js";//门店详情
    public static final String STORE_COMMIT_VIEW_FILE = "store-commit.js";//门店提交
    public static final String AOUBT_ME_VIEW_FILE = "about-me.js";//关于我们
    public static final String MODIFY_MARKET_VIEW_FILE = "modify-market.js";//切换城市，也就是修改工作地点
    public static final String STORE_ME_VIEW_FILE = "store-me.js";//门店我的页面
    public static final String MY_MSGS_VIEW_FILE = "my-messages.js";//我的消息
    public static final String MY_TYPE_MSG_VIEW_FILE = "my-type-messages.js";//消息分类列表
    public static final String MY_MSG_DETAIL_VIEW_FILE = "my-msgdetail.js";//消息详情页面
    public static final String ADD_VALUE_VIEW_FILE = "my-tickets.js";//提额券
    public static final String WITHDRAW_VIEW_FILE = "withdraw.js";//提现
    public static final String TASK_PACKAGE_LIST = "taskpackage-list.js";//任务包列表
    public static final String TASK_PACKAGE_DETAIL = "taskpackage-detail.js";//任务包详情
    public static final String MY_AWARD_VIEW_FILE = "my-award.js";//领红包
    public static final String CITY_SEARCH_VIEW_FILE = "recu-getcity.js";//切换城市
    public static final String RECOMMEND_VIEW_FILE = "recommend.js";//推荐分享
    public static final String MY_RESUME_VIEW_FILE = "recu-my-resume.js";//简历
    public static final String MY_RESUME_EDIT_VIEW_FILE = "recu-my-resume-edit.js";//编辑简历
    public static final String MY_RESUME_INTRODUCTION_VIEW_FILE = "recu-resume-introduction.js";//个人简介或者自我介绍
    public static final String MY_RESUME_INFO_VIEW_FILE = "recu-resume-info.js";//添加个人信息（修改基本信息）
    public static final String MY_RESUME_SKILL_VIEW_FILE = "recu-resume-skill.js";//添加个人技能（修改专业技能）
    public static final String MY_RESUME_EXPERIENCE_VIEW_FILE = "recu-resume-experience.js";//添加工作经历（修改工作经历或校园经历）
    public static final String MY_RESUME_INTENTION_VIEW_FILE = "recu-resume-intention.js";//添加求职意向（修改求职意向）
    public static final String RECRUIT_JOBLIST_VIEW_FILE = "recu-joblist.js";//校园招聘列表
    public static final String RECRUIT_JOB_DETAIL_VIEW_FILE = "recu-jobdetail.js";//校园招聘详情
    public static final String UN_REGISTER_VIEW_FILE = "unregister.js";//注销
    /**
     * The only entry here that carries a folder prefix; every other view entry is a bare file
     * name.
     */
    public static final String BENEFIT_VIEW_FILE = "modules/taobaoke.js";
    /**
     * Holds the same file name as MODIFY_PASSWORD_VIEW_FILE, so setting and changing a password
     * open the same module.
     */
    public static final String SET_PWD_VIEW_FILE = "modify-pwd.js";//设置密码
    public static final String MI_DAN_LIST = "midan-list.js";//咪蛋列表页

    public static final String UPLOAD_TYPE="uploadType";//上报模板类型按钮风格

    public static final String USER_STYTEM_CAMERA__KEY="stytemCamera";

    public static final String VIDEO_CAMERA_TYPE = "videoCameraType";//调用视频录制界面时根据条件进行判别
    /**
     * final fixes only the array reference; its elements can still be reassigned by any caller.
     */
    public static final String[] videoFormatSupport = {"H264"};


    //活体检测
    public static String apiKey = "替换为你的apiKey(ak)";
    public static String secretKey = "YOUR_SECRET_KEY";
    public static String licenseID = "YOUR_LICENSE_ID";// 授权id,和licence文件需要一一对应。
    public static String licenseFileName = "idl-license.face-android";// assets目录下，请替换为你的授权文件
    public static String groupID = "替换为你的人脸组groupID";  //注册的时候使用

    public static final int TO_FACE_DETECTION_REQUEST_CODE = 0x7B;

    public static String COZE_TOKEN = "";

}
