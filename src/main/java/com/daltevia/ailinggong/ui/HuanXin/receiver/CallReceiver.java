package com.daltevia.ailinggong.ui.HuanXin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.activity.ServiceActivity;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.util.Log;

/**
 * Receives the kefu chat's incoming-call broadcast (HXHelper registers it for
 * "&lt;package&gt;.action.incomingcall"). While the user is logged in to the chat and no call is
 * going on, it brings up the customer-service chat screen for the calling agent's service number
 * (extra "from", kefu1 when absent), where the call invitation shows.
 */
public class CallReceiver extends BroadcastReceiver {
	private static final String TAG = "CallReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ChatClient.getInstance().isLoggedInBefore()) {
			return;
		}
		if (HXHelper.getInstance().isVideoCalling) {
			Log.d(TAG, "already in a call, incoming call ignored");
			return;
		}
		String from = intent.getStringExtra("from");
		if (TextUtils.isEmpty(from)) {
			from = AppConfig.ALG_HX_SERVICE;
		}
		Log.d(TAG, "incoming call from " + from);
		Intent chatIntent = ServiceActivity.getStartIntent(context, from);
		chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chatIntent);
	}
}
