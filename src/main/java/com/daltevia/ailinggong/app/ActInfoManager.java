/*
 * Matches client events against server-configured campaign activities and opens the configured
 * page or dialog when one applies. loadActivityInfo fetches the config with a signed request,
 * stores it in SliceApp.PREF and preloads trigger images. checkHook and getActivityCenterUrl
 * re-parse that stored copy on every call, so they find nothing until a load has stored a config.
 * A per-event counter in the activity_preference prefs limits how often an event fires activities.
 * The singleton's userId is refreshed on each getInstance call and signs both the config request
 * and the launched URLs.
 */
package com.daltevia.ailinggong.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltevia.ailinggong.net.ISODateAdapter;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.ActivityConfig;
import com.daltevia.ailinggong.net.model.ActivityInformation;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.activity.ActDialogActivity;
import com.daltevia.ailinggong.ui.activity.WebviewActivity;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.Logger;

import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 运营活动管理：加载活动配置，并在客户端事件发生时检查、触发对应的活动
 */
public class ActInfoManager {

    public final static String TAG = ActInfoManager.class.getSimpleName();

    //进入消息中心
    public final static String EVENT_ENTER_MSG_CENTER = "EVENT_ENTER_MSG_CENTER";
    //添加大盘信息
    public final static String EVENT_ADD_MARKET_INFO = "EVENT_ADD_MARKET_INFO";

    //提现
    public final static String EVENT_WITHDRAW = "EVENT_WITHDRAW";
    //进入首页
    public final static String EVENT_ENTER_HOMEPAGE = "EVENT_ENTER_HOMEPAGE";
    //进入关于我们
    public final static String EVENT_ENTER_ABOUT_US = "EVENT_ENTER_ABOUT_US";
    //完成注册
    public final static String EVENT_FINISH_REGISTER = "EVENT_FINISH_REGISTER";
    //完成任务
    public final static String EVENT_FINISH_TASK = "EVENT_FINISH_TASK";


    //添加银行卡
    public final static String EVENT_ADD_BANKCARD = "EVENT_ADD_BANKCARD";
    //添加身份证
    public final static String EVENT_ADD_ID_PHOTO = "EVENT_ADD_ID_PHOTO";


    /**
     * Created lazily by getInstance; nothing else in this class assigns it.
     */
    private static ActInfoManager INSTANCE;

    /**
     * Replaced on each initActInfoList call, and null when nothing is stored.
     */
    ActivityConfig activityConfig;
    private Gson gson;
    private String userId = null;

    private ActInfoManager() {
        // Dates in the config, such as starttime and endtime, are parsed with ISODateAdapter.
        gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateAdapter()).create();
    }

    public static ActInfoManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActInfoManager();
        }
        // userId is overwritten on every call, so signatures use the user who was current at the
        // latest getInstance. The returned user must be non-null, because its userid is read
        // directly.
        User user = BizLogic.getCurrentUser();
        INSTANCE.userId = user.userid;
        return INSTANCE;
    }

    public void checkHook(Context context, String eventName) {
        checkHook(context, eventName, null);
    }

    public void checkHook(Context context, String eventName, String taskId) {
        if (eventName == null) {
            return;
        }
        // Counters are keyed by event name, not by activity, so all activities on one event share
        // one count.
        SharedPreferences sp = context.getSharedPreferences("activity_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Re-reads the stored config on every call, so a config saved by a later load takes effect
        // here.
        initActInfoList();

        if (activityConfig == null || activityConfig.online_acts == null) {
            return;
        }

        for (ActivityInformation actInfo : activityConfig.online_acts) {
            if (eventName.equals(actInfo.target_client_action)) {

                // A null starttime or endtime leaves that side open, and both bounds are
                // inclusive: a start equal to now is not "after" it.
                Date dateNow = new Date();
                //活动未开始
                if (actInfo.starttime != null && actInfo.starttime.after(dateNow)) {
                    continue;
                }
                //活动已结束
                if (actInfo.endtime != null && actInfo.endtime.before(dateNow)) {
                    continue;
                }

                int actCount = sp.getInt(eventName, 0);
                //已经超过活动次数
                if (actInfo.target_client_action_count != 9999 && actCount >= actInfo.target_client_action_count) {
                    continue;
                }
                execAction(context, actInfo, taskId);

                // The count still grows for unlimited activities and for action types that
                // execAction does not handle.
                editor.putInt(eventName, actCount + 1);
                editor.commit();
            }
        }


    }

    private void initActInfoList() {
        // Gson returns null for a null string, which leaves activityConfig null when nothing has
        // been stored yet.
        String activityConfigStr = SliceApp.PREF.getString("activities_info");
        activityConfig = gson.fromJson(activityConfigStr, ActivityConfig.class);
    }

    public String getActivityCenterUrl() {
        initActInfoList();
        if (activityConfig != null) {
            return activityConfig.client_actcenter_url;
        } else {
            return null;
        }
    }

    /**
     * postAction runs on the main thread, and only after a non-null config has been stored. On a
     * null result or an error it is not called, and any config stored earlier stays in place.
     */
    public void loadActivityInfo(final Action0 postAction) {
        String timestamp = DateUtil.getCurrentTime();
        String sig = new SignUtil.SignBuilder()
                .put("userid", userId)
                .put("timestamp", timestamp)
                .build();
        RestClient.getInstance().provideApi().getActivityInfo(userId, timestamp, sig).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ActivityConfig>() {
            @Override
            public void call(ActivityConfig res) {
                if (res != null) {
                    SliceApp.PREF.putObject("activities_info", res);
                    //预加载图片
                    if (res.online_acts != null) {
                        for (ActivityInformation actInfo : res.online_acts) {
                            // Fetches each trigger image through the image loader with no
                            // listener, ahead of any dialog that shows it.
                            ImageLoader.getInstance().loadImage(actInfo.client_trigger_img, ImageDisplayOptions.defaultOption, null);
                        }
                    }
                    if (postAction != null) {
                        postAction.call();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.e(TAG, "get activity info error", throwable);
            }
        });
    }

    /**
     * Appends userid, an optional taskid and a signature over those same values to the trigger
     * URL, then opens the screen chosen by target_client_action_type. client_trigger_url must be
     * non-null for every type, because contains runs before the switch.
     */
    private void execAction(Context context, ActivityInformation actInfo, String taskId) {
        SignUtil.SignBuilder signBuilder = new SignUtil.SignBuilder().put("userid", userId);
        if (taskId != null) {
            signBuilder.put("taskid", taskId);
        }
        String sig = signBuilder.build();
        StringBuilder paramsSb = new StringBuilder();
        // For a base URL without "?" and taskId 7, the suffix is "?&taskid=7&userid=U&sig=S". For
        // "x?a=1" with no taskId, it is "&userid=U&sig=S".
        if (!actInfo.client_trigger_url.contains("?")) {
            paramsSb.append("?");
        } else if (taskId == null) {
            paramsSb.append("&");
        }
        if (taskId != null) {
            paramsSb.append("&taskid=").append(taskId).append("&");
        }
        paramsSb.append("userid=").append(userId).append("&sig=").append(sig);

        // Types outside 0 to 3 launch nothing, and types 2 and 3 do not use the query suffix.
        switch (actInfo.target_client_action_type) {
            case 0:
                //内部webview
                String url = actInfo.client_trigger_url + paramsSb.toString();
                context.startActivity(WebviewActivity.getStartIntent(context, url));
                break;
            case 1:
                //带分享的Dialog
                Intent intent = ActDialogActivity.startIntent(context,
                        actInfo.client_trigger_img,
                        actInfo.client_trigger_url + paramsSb.toString(),
                        actInfo.client_trigger_share_img,
                        actInfo.client_trigger_title,
                        actInfo.client_trigger_content,
                        actInfo.client_trigger_share_callback,
                        taskId);
                context.startActivity(intent);
                break;
            case 2:
                //仅仅显示图片的Dialog
                intent = ActDialogActivity.startIntent(context, actInfo.client_trigger_img);
                context.startActivity(intent);
                break;
            case 3:
                //带链接的Dialog
                intent = ActDialogActivity.startIntent(context, actInfo.client_trigger_img, actInfo.client_trigger_url);
                context.startActivity(intent);
                break;
        }
    }
}
