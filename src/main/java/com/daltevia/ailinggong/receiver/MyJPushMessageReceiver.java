/*
 * Receives push-service callbacks and opens a screen when the user taps a notification, choosing
 * it from the notification's JSON extras. onNotifyMessageOpened parses the extras with Gson into a
 * NotificationModel and routes on its msg_type. It starts MyMessagesActivity,
 * MyTypeMessageActivity or TaskWebDetailActivity; the detail screen gets an id inside a JSON
 * "initData" entry, wrapped in a SerializableBaseMap under the "weex_data" bundle key. The
 * receiver's context is not an Activity, so each start sets FLAG_ACTIVITY_NEW_TASK. The other
 * callbacks only log their payload or pass it to the superclass; alias results are logged as
 * success or failure by error code.
 */
package com.daltevia.ailinggong.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.daltevia.ailinggong.net.model.NotificationModel;
import com.daltevia.ailinggong.net.model.SerializableBaseMap;
import com.daltevia.ailinggong.ui.activity.MyMessagesActivity;
import com.daltevia.ailinggong.ui.activity.MyTypeMessageActivity;
import com.daltevia.ailinggong.ui.activity.TaskWebDetailActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义接收器
 */
public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("------", "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e("------", "[onNotifyMessageOpened] " + message);
        //打开自定义的Activity
        String notificationExtras = message.notificationExtras;
        // Missing or blank extras go to the else branch, which opens the message list; non-blank
        // extras are parsed and routed by msg_type.
        if(StringUtil.isNotBlank(notificationExtras)){
            Gson gson = new Gson();
            NotificationModel model = gson.fromJson(notificationExtras,NotificationModel.class);
            // A JSON null literal gives a null model, and then nothing is opened.
            if(model !=null){
                String msg_type = model.getMsg_type();
                // A blank or missing msg_type opens nothing, unlike blank extras, which open the
                // message list.
                if(!StringUtil.isNotBlank(msg_type))
                    return;
                // "0" opens the message list, "2" and "4" open the detail screen for an order or
                // task id, and "3" opens MyTypeMessageActivity; any other value opens nothing.
                if(msg_type.equals("0")){
                    Intent i = new Intent(context, MyMessagesActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(msg_type.equals("2")){
                    //订单消息
                    String orderid = model.getOrderid();
                    // Without an orderid nothing is opened.
                    if(StringUtil.isNotBlank(orderid)){
                        Intent intent = new Intent(context, TaskWebDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The payload is {"initData": {orderid, rfversion "1", openSource
                        // "home_task_list"}}, wrapped in SerializableBaseMap so the map can be
                        // stored as a Serializable bundle extra.
                        Map<String, Object> weexData = new HashMap();
                        JSONObject params = new JSONObject();
                        params.put("orderid", orderid);
                        params.put("rfversion", "1");
                        params.put("openSource", "home_task_list");
                        weexData.put("initData", params);
                        SerializableBaseMap serializableBaseMap = new SerializableBaseMap();
                        serializableBaseMap.setMap(weexData);
                        bundle.putSerializable("weex_data", serializableBaseMap);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }else if(msg_type.equals("3")){
                    Intent i = new Intent(context, MyTypeMessageActivity.class);
                    // The int extra "type" repeats the msg_type value 3 as a number.
                    i.putExtra("type",3);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }else if(msg_type.equals("4")){
                    //任务消息
                    String taskid = model.getTaskid();
                    // Same payload shape as the order branch, but the id key is "taskId" in camel
                    // case rather than "orderid".
                    if(StringUtil.isNotBlank(taskid)){
                        Intent intent = new Intent(context, TaskWebDetailActivity.class);
                        Bundle bundle = new Bundle();
                        Map<String, Object> weexData = new HashMap();
                        JSONObject params = new JSONObject();
                        params.put("taskId", taskid);
                        params.put("rfversion", "1");
                        params.put("openSource", "home_task_list");
                        weexData.put("initData", params);
                        SerializableBaseMap serializableBaseMap = new SerializableBaseMap();
                        serializableBaseMap.setMap(weexData);
                        bundle.putSerializable("weex_data", serializableBaseMap);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        }else{
            Intent i = new Intent(context, MyMessagesActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("------", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // Reads the extra attached to the tapped action button; the lookup key is used exactly as
        // spelled here.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            // A button without an extra is only logged and ignored.
            Log.d("------", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known extra value only logs which button was pressed; unknown values log a fallback
        // message, and no screen is opened.
        if (nActionExtra.equals("my_extra1")) {
            Log.e("------", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("------", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("------", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("------", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e("------", "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e("------", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("------", "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e("------", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("------", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Tag, tag-check and mobile-number results are passed to the superclass without further
        // handling.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Error code 0 means the alias change succeeded; the sequence is logged so the result can
        // be matched to its request.
        if(jPushMessage.getErrorCode() == 0){
            Log.i("------", "action - modify alias Success,sequence:" + jPushMessage.getSequence());
        } else {
            Log.e("------", "Failed to modify alias, errorCode:" + jPushMessage.getErrorCode());
        }
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

}
