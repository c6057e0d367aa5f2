/*
 * Wires the customer-service chat SDK into the app through one eagerly created singleton. init
 * stores the application context and configures ChatClient from Preferences; only if ChatClient
 * starts does it set up the UI provider, the avatar and nickname provider, the notification text
 * and launch intent, the message listener and the incoming-call receiver. Incoming chat messages
 * are rebroadcast inside the app under RECEIVE_SERVICE_MSG_ACTION. The remaining helpers build
 * visitor or queue identity data from the current user.
 */
package com.daltevia.ailinggong.ui.HuanXin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.helpdesk.util.Log;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.ui.HuanXin.receiver.CallReceiver;
import com.daltevia.ailinggong.ui.HuanXin.utils.GlideCircleTransform;
import com.daltevia.ailinggong.ui.activity.ServiceActivity;
import com.daltevia.ailinggong.util.StringUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton obtained through getInstance(); call init(Context)
 * before other functions.
 */
public class HXHelper {
	//是否正在视频或者音频通话
	public boolean isVideoCalling;
	/**
	 * Set by init and used later by the broadcast and receiver code.
	 */
	private Context appContext;

	private static final String TAG = "HXHelper";
	/**
	 * Assigned only when ChatClient init succeeds; pushActivity, popActivity and getNotifier
	 * dereference it, so init must have succeeded before they are called.
	 */
	private UIProvider _uiProvider;

	/**
	 * Identity codes accepted by getQueueIdentityInfo.
	 */
	public static final int MAIN_PLATFORM_INDENTITY = 1000;
	public static final int DALTEVIA_STORE_INDENTITY = 1001;

	private CallReceiver callReceiver;

	/**
	 * Suffix appended to the package name to form the incoming-call broadcast action.
	 */
	private static final String IncomingCallAction = ".action.incomingcall";

	public static final String RECEIVE_SERVICE_MSG_ACTION = "receive_service_msg_action";
	protected ChatManager.MessageListener messageListener = null;

	public static HXHelper instance = new HXHelper();

	private ChatClient.ConnectionListener connectionListener;

	private HXHelper()
	{
	}

	public static synchronized HXHelper getInstance()
	{
		return instance;
	}

	public void init(Context context) {
		appContext = context;

		Preferences.init(appContext);

		ChatClient.Options options = new ChatClient.Options();
		options.setAppkey(Preferences.getInstance().getAppKey());
		options.setTenantId(Preferences.getInstance().getTenantId());
		options.showAgentInputState();
		options.showVisitorWaitCount();
		options.showMessagePredict();
		// UI setup and listener registration happen only when the SDK starts successfully.
		if (ChatClient.getInstance().init(appContext, options)) {
			// ui initialize
			_uiProvider = UIProvider.getInstance();
			_uiProvider.init(appContext);
			setEaseUIProvider(context);
			setGlobalListeners();
		}
	}

	private void setEaseUIProvider(final Context context) {

		UIProvider.getInstance().setUserProfileProvider(new UIProvider.UserProfileProvider() {
			public void setNickAndAvatar(Context context, Message message, ImageView userAvatarView, TextView usernickView) {
				// Received messages always show the fixed agent nickname and the bundled default
				// avatar, cropped to a circle.
				if (message.direct() == Message.Direct.RECEIVE) {
					MessageHelper.getAgentInfo(message);
					if (usernickView != null) {
						usernickView.setText("小零客服");
					}

					if (userAvatarView != null) {
						RequestOptions options = new RequestOptions();
						options.transform(new GlideCircleTransform());
						Glide.with(context).load(R.drawable.default_hxuser_avatar).apply(options).into(userAvatarView);
					}
				} else {
					if (userAvatarView != null) {
						if (StringUtil.isNotBlank(BizLogic.getCurrentUser().avatarpath)) {
							RequestOptions options = new RequestOptions();
							options.diskCacheStrategy(DiskCacheStrategy.ALL);
							options.transform(new GlideCircleTransform());
							// Sent messages show the current user's avatar with a resize query
							// that asks for a 300x300 image; any non-blank path is used.
							Glide.with(context).load(BizLogic.getCurrentUser().avatarpath + "?x-oss-process=image/resize,w_300,h_300").apply(options).into(userAvatarView);
						} else {
							RequestOptions options = new RequestOptions();
							options.placeholder(R.drawable.hd_default_avatar);
							options.transform(new GlideCircleTransform());
							// A user with a blank avatar path gets the default avatar drawable
							// instead.
							Glide.with(context).load(R.drawable.hd_default_avatar).apply(options).into(userAvatarView);
						}
					}
				}
			}
		});


		/**消息推送通知初始化*/
		_uiProvider.getNotifier().setNotificationInfoProvider(new Notifier.NotificationInfoProvider() {
			@Override
			public String getTitle(Message message) {
				return null;
			}


			@Override
			public int getSmallIcon(Message message) {
				return 0;
			}

			@Override
			public String getDisplayedText(Message message) {
				// 设置状态栏的消息提示，可以根据message的类型做相应提示
				String ticker = CommonUtils.getMessageDigest(message, context);
				if (message.getType() == Message.Type.TXT) {
					// Bracketed tokens of two or three characters are replaced by an expression
					// label, e.g. "hi[ab]" becomes "hi" followed by that label.
					ticker = ticker.replaceAll("\\[.{2,3}\\]", context.getString(R.string.noti_text_expression));
				}

				// The sender id is put in front of the digest, e.g. "agent1: hi".
				return message.from() + ": " + ticker;
			}

			@Override
			public String getLatestText(Message message, int fromUsersNum, int messageNum) {
				return null;
			}

			@Override
			public Intent getLaunchIntent(Message message) {
				//修改启动的intent
				VisitorInfo visitor = ContentFactory.createVisitorInfo(null);
				// Unlike getVisitorInfo, this nickname has no user id, and the company name comes
				// from the user's market info.
				visitor.nickName(BizLogic.getCurrentUser().nickname)
						.name(BizLogic.getCurrentUser().realname)
						.qq("")
						.phone(BizLogic.getCurrentUser().cellphone)
						.companyName(BizLogic.getCurrentUser().getMarketinfo().getMarketname())
						.description("")
						.email("");
				// Tapping the notification opens ServiceActivity for the "kefu1" service number
				// with this visitor data attached.
				Intent intent =new IntentBuilder(context)
						.setTargetClass(ServiceActivity.class)
						.setServiceIMNumber("kefu1")
						.setVisitorInfo(visitor)
						.setTitleName("kefu1")
						.setShowUserNick(true)
						.build();
				return intent;
			}

		});
	}

	private void setGlobalListeners() {
		/**注册事件通知*/
		registerEventListener();

		/**
		 * 初始化呼叫消息接收广播
		 */
		IntentFilter intentFilter = new IntentFilter(appContext.getPackageName()+IncomingCallAction);
		// The receiver object is reused if one already exists.
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
		}

		//注册通话广播接收者
		appContext.registerReceiver(callReceiver, intentFilter);
	}

	protected void registerEventListener() {

		messageListener = new ChatManager.MessageListener() {
			@Override
			public void onMessage(List<Message> msgs) {
				for (Message message: msgs) {
					Log.d(TAG, "onMessageReceived id : " + message.messageId());

					Intent intent = new Intent();
					intent.setAction(RECEIVE_SERVICE_MSG_ACTION);
					intent.putExtra("msg", message);
					// Each message in the batch goes out as its own broadcast, with the Message
					// under the "msg" extra.
					appContext.sendBroadcast(intent);
				}
			}

			@Override
			public void onCmdMessage(List<Message> messages) {
				for (Message message : messages) {
					Log.d(TAG, "收到透传消息");
					// Command message bodies are cast to EMCmdMessageBody and are only logged.
					EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.body();
					Log.d(TAG, String.format("透传消息: action:%s,message:%s", cmdMsgBody.action(), message.toString()));
				}
			}
			@Override
			public void onMessageSent() {

			}
			@Override
			public void onMessageStatusUpdate() {

			}
		};
		/**添加消息的回调监听*/
		ChatClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	public String getEventNameByNotification(Message notification) {
		try {
			// Reads the nested path "weichat" → "event" → "eventName"; it returns null when any
			// level is missing or parsing throws.
			JSONObject weichat = notification.getJSONObjectAttribute("weichat");
			if(weichat != null && weichat.has("event")) {
				JSONObject event = weichat.getJSONObject("event");
				if(event != null && event.has("eventName"))
					return event.getString("eventName");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * activity instance count
	 */
	public void pushActivity(Activity activity) {
		_uiProvider.pushActivity(activity);
	}

	public void popActivity(Activity activity) {
		_uiProvider.popActivity(activity);
	}

	public Notifier getNotifier() {
		return _uiProvider.getNotifier();
	}

	public VisitorInfo getVisitorInfo() {
		VisitorInfo visitor = ContentFactory.createVisitorInfo(null);
		// The nickname has the user id added in parentheses, e.g. "Ann(42)".
		visitor.nickName(BizLogic.getCurrentUser().nickname + "(" + BizLogic.getCurrentUser().userid + ")")
		.name(BizLogic.getCurrentUser().realname)
		.qq("")
		.phone(BizLogic.getCurrentUser().cellphone)
		.companyName("")
		.email("")
		.description("");
		return visitor;
	}

	public QueueIdentityInfo getQueueIdentityInfo(int identity) {
		QueueIdentityInfo info = null;
		// Only the two identity constants map to a queue label; any other code returns null.
		if (identity == MAIN_PLATFORM_INDENTITY) {
			info = ContentFactory.createQueueIdentityInfo("主平台入口");
		} else if (identity == DALTEVIA_STORE_INDENTITY) {
			info = ContentFactory.createQueueIdentityInfo("小零商城");
		}
		return info;
	}
}
