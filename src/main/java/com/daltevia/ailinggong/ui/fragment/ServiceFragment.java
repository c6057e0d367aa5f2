/*
 * Runs the customer-service screen. When its view is created, it sets up the chat helper and
 * either logs the current user into the chat client or, if a login already exists, places a
 * CustomChatFragment into service_container2. It also builds a two-item drop-down menu that shows
 * and hides with a scale animation. Login errors are sent as messages to handler, which either
 * shows a retry dialog or registers the chat account through the REST API and then calls hxLogin
 * again. A successful login also fetches the robot greeting on a background thread and stores it
 * in preferences. Taps on the header and help entries open HelpCenterActivity, in some cases with
 * a question number.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.net.RestClient;
import com.daltevia.ailinggong.net.SignUtil;
import com.daltevia.ailinggong.net.model.TaskMoreMenuItem;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.ui.HuanXin.helper.Constant;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.HuanXin.ui.CustomChatFragment;
import com.daltevia.ailinggong.ui.activity.HelpCenterActivity;
import com.daltevia.ailinggong.ui.activity.WebviewActivity;
import com.daltevia.ailinggong.ui.adapter.TaskMoreMenuAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.DateUtil;
import com.daltevia.ailinggong.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public class ServiceFragment extends BaseFragment {

    @InjectView(R.id.action_return)
    LinearLayout actionReturn;

    @InjectView(R.id.title_homepage)
    TextView title;

    @InjectView(R.id.service_more_menu)
    ListView serviceMoreMenuView;

    @InjectView(R.id.rootView)
    FrameLayout rootView;

    @InjectView(R.id.ll_ai_layout)
    LinearLayout llAiLayout;

    @InjectView(R.id.view_line)
    View viewLine;

    @InjectView(R.id.help_layout)
    LinearLayout helpLayout;

    /**
     * Backs the menu adapter, and list positions index into it directly. The item tags, not their
     * positions, decide what a tap does.
     */
    private List<TaskMoreMenuItem> taskMoreMenuItemList = new ArrayList<TaskMoreMenuItem>();

    private TaskMoreMenuAdapter taskMoreMenuAdapter;

    /**
     * Static, so it is shared by every instance. Only openChat assigns it, setting it to true once
     * the chat fragment's transaction is committed.
     */
    public static boolean isLoginService;

    /**
     * Null until openChat finds or creates the chat fragment. While it is null, the "clear" menu
     * item does nothing.
     */
    CustomChatFragment chatFragment;

    /**
     * Holds this fragment's own arguments bundle when one exists, so the keys openChat puts in
     * also land in this fragment's arguments.
     */
    protected Bundle fragmentArgs;

    private String toChatUsername;

    /**
     * Message 1111 shows the retry dialog with msg.obj as its text. Message 1112 starts account
     * registration and ignores msg.obj. Any other code is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                hxLoginErrorDialog(msg.obj.toString());
            } else if (msg.what == 1112) {
                setUserHxNumber();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject must come before any field use, such as the title call just after it.
        View contentView = inflater.inflate(R.layout.fragment_service, container, false);
        ButterKnife.inject(this, contentView);
        title.getPaint().setFakeBoldText(true);

        // The chat helper is set up before checkLogin, because openChat reads the visitor info
        // from it.
        HXHelper.getInstance().init(getActivity());
        ChatManager.getInstance().bindChat("kefu1");


        checkLogin();
        // When the host activity is the root of its task, the return button is hidden.
        if (requireActivity().isTaskRoot()) {
            hideBack();
        }

        // The list is a field and outlives the view, so clearing it keeps a recreated view from
        // showing the two items twice.
        taskMoreMenuItemList.clear();
        TaskMoreMenuItem item = new TaskMoreMenuItem("helpHandbook", R.drawable.ic_help_handbook, "帮助手册");
        taskMoreMenuItemList.add(item);
        TaskMoreMenuItem item2 = new TaskMoreMenuItem("clearServiceMsg", R.drawable.ic_service_clear, "清空聊天记录");
        taskMoreMenuItemList.add(item2);
        taskMoreMenuAdapter = new TaskMoreMenuAdapter(getActivity(), taskMoreMenuItemList);
        serviceMoreMenuView.setAdapter(taskMoreMenuAdapter);
        serviceMoreMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TaskMoreMenuItem taskMoreMenuItem = taskMoreMenuItemList.get(position);

                if (taskMoreMenuItem.getTag().equals("helpHandbook")) {

                    // Shrinks the menu from full size to nothing around a pivot 80% across its top
                    // edge. This mirrors the opening animation in onClick. setFillAfter keeps it
                    // shrunk until the overlay is hidden.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f);
                    scaleAnimation.setDuration(300);
                    //动画停留在结束位置
                    scaleAnimation.setFillAfter(true);


                    //动画执行的监听器
                    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rootView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    serviceMoreMenuView.startAnimation(scaleAnimation);

                    // The help screen starts at once, without waiting for the closing animation to
                    // finish.
                    Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                } else if (taskMoreMenuItem.getTag().equals("clearServiceMsg")) {
                    // Clearing the history is handed to the chat fragment's own dialog, so it
                    // works only after openChat has run.
                    if (chatFragment != null) {
                        chatFragment.showAlertDialog();
                    }
                }

            }
        });



        llAiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens WebviewActivity on a fixed chat page.
                getActivity().startActivity(WebviewActivity.getStartIntent(getActivity(), "http://aichat.example/chat/AI_CHAT_ID"));
            }
        });


        User user = BizLogic.getCurrentUser();


        Log.d("--------------", "user.tag" + (user != null ? user.tag : null));

        // user.tag is a comma-separated list and the check needs an exact entry. For example,
        // "12,353" matches, while "3530" or " 353" does not. On a match, the help block grows to
        // 120dp, converted to pixels, to make room for the AI entry and its divider.
        if (user != null && user.tag != null && Arrays.asList(user.tag.split(",")).contains("353")) {
            ViewGroup.LayoutParams params = helpLayout.getLayoutParams();
            params.height = DensityUtil.dip2px(getActivity(), 120);
            helpLayout.setLayoutParams(params);

            llAiLayout.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }


        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles every click wired by the injector, choosing the branch by view id. Ids not listed
     * here do nothing.
     */
    @OnClick(value = {R.id.action_return, R.id.action_more, R.id.rootView,
            R.id.look_more_help, R.id.question1,
            R.id.question2, R.id.question3, R.id.question4})
    public void onClick(View v) {
        if (v.getId() == R.id.action_return) {
            getActivity().finish();
        } else if (v.getId() == R.id.action_more) {

            // The overlay must be visible before the menu grows from zero to full size around the
            // same pivot the closing animation uses.
            rootView.setVisibility(View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f);

            scaleAnimation.setDuration(300);
            //动画停留在结束位置
            scaleAnimation.setFillAfter(true);
            serviceMoreMenuView.startAnimation(scaleAnimation);

        } else if (v.getId() == R.id.rootView) {
            // Closes the menu. The overlay is set to GONE only when the animation ends, so it
            // stays in place while the menu shrinks.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f);
            scaleAnimation.setDuration(300);
            //动画停留在结束位置
            scaleAnimation.setFillAfter(true);


            //动画执行的监听器
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rootView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            serviceMoreMenuView.startAnimation(scaleAnimation);

        } else if (v.getId() == R.id.look_more_help) {
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing HelpCenterActivity forward instead
            // of stacking a new one. The help link passes no question number.
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.question1) {
            // The four question entries pass 1 to 4 under "openQuestion" and are otherwise the
            // same.
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.question2) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.question3) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.question4) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        }
    }

    /**
     * The null check covers calls made while the views are not bound, for example after reset.
     */
    public void hideBack() {
        if (actionReturn != null) {
            actionReturn.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between a fresh login and opening the chat directly, based on whether the chat
     * client reports an earlier login.
     */
    public void checkLogin() {
        if (!ChatClient.getInstance().isLoggedInBefore()) {
            hxLogin();
        } else {
            openChat();
        }
    }


    /**
     * Logs in with the current user's cellphone as the account name. It returns without any
     * feedback if the chat client or its chat manager is unavailable. On success, it starts the
     * greeting fetch, closes the progress dialog, embeds the chat and records an analytics event.
     */
    public void hxLogin() {
        if (ChatClient.getInstance() == null || ChatClient.getInstance().chatManager() == null) {
            return;
        }
        String hx_phone = BizLogic.getCurrentUser().cellphone;
        ChatClient.getInstance().login(hx_phone, "IM_PASSWORD_PLACEHOLDER", new com.hyphenate.helpdesk.callback.Callback() {
            @Override
            public void onSuccess() {
                getRobotWelcomeMsg();
                dismissProgressDialog();
                openChat();
                MobclickAgent.onEvent(getActivity(), "um_function_services");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

                String errorMsg = message;
                Message msg = Message.obtain();
                // Code -1003 gets the network-check text and 1111. Any code other than -1003 and
                // -1005 gets the generic failure text, also with 1111.
                if (code == -1003) {
                    errorMsg = SliceApp.CONTEXT.getString(R.string.msg_check_network);
                    msg.what = 1111;
                } else {
                    // -1005: the IM account is not registered yet, register it first
                    if (code == -1005) {
                        msg.what = 1112;
                    } else {
                        errorMsg = SliceApp.CONTEXT.getString(R.string.connect_service_failure);
                        msg.what = 1111;
                    }
                }
                // msg.obj is set on every path, but the handler reads it only for 1111. For -1005
                // it keeps the server's message unused.
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * The dialog cannot be dismissed by tapping outside it. "Reconnect" calls hxLogin again, which
     * can lead back here through the handler on another failure. If building or showing the dialog
     * throws, a toast is shown instead.
     */
    public void hxLoginErrorDialog(String msg) {
        try {
            dismissProgressDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setCancelable(false);
            builder.setPositiveButton(SliceApp.CONTEXT.getString(R.string.again_connect),
                    (dialog, which) -> {
                        hxLogin();
                    });
            builder.setNegativeButton(SliceApp.CONTEXT.getString(R.string.cancel), null);
            builder.show();

        } catch (Exception e) {
            toast(SliceApp.CONTEXT.getString(R.string.connect_service_failure) + "请重试!");
        }

    }

    /**
     * Registers the chat account for the current user. It signs the user id and the current
     * timestamp, calls requestRegisterHX with them and handles the result on the main thread. Only
     * ret 0 together with msg "OK" counts as success, which starts another login. Any other reply
     * shows the server's msg, and a request error shows the server-error text.
     */
    public void setUserHxNumber() {
        User current = BizLogic.getCurrentUser();
        String timestamp = DateUtil.getCurrentTime();
        String signs = new SignUtil.SignBuilder().put("userid", current.userid)
                .put("timestamp", timestamp).build();
        RestClient.getInstance().provideApi().requestRegisterHX(current.userid, timestamp, signs)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            dismissProgressDialog();
            if (response.ret == 0 && response.msg.equals("OK")) {
                dismissProgressDialog();
                hxLogin();
            } else {
                dismissProgressDialog();
                toast(response.msg);
            }
        }, throwable -> {
            dismissProgressDialog();
            toast(SliceApp.CONTEXT.getString(R.string.server_error));
        });
    }

    /**
     * Instance getter for the static flag, so it reports whether any instance has opened the chat.
     */
    public boolean isLoginService() {
        return isLoginService;
    }

    /**
     * Looks up the chat fragment by the "chatFragment" tag in the activity's fragment manager. If
     * one exists, it is reused and nothing is committed, so repeated logins do not stack chat
     * fragments. service_container2 must be found in the activity's view hierarchy for the replace
     * to work.
     */
    void openChat() {
        try {
            if (getActivity() != null) {
                chatFragment = (CustomChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("chatFragment");
                if (chatFragment != null) {
                    return;
                }
                toChatUsername = "kefu1";

                chatFragment = new CustomChatFragment();
                // The bundle carries the fixed service account name, the same one bindChat used,
                // and the visitor info from the helper.
                fragmentArgs = getArguments();
                if (fragmentArgs == null) {
                    fragmentArgs = new Bundle();
                }
                fragmentArgs.putString("extra_service_im_number", toChatUsername);
                fragmentArgs.putParcelable("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
                chatFragment.setArguments(fragmentArgs);
                // commitAllowingStateLoss lets the commit go through even after the host has saved
                // its state, as can happen when this runs from a login callback. In that case the
                // transaction may not be restored.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.service_container2, chatFragment, "chatFragment").commitAllowingStateLoss();
                isLoginService = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by ServiceFragmentPermissionsDispatcher when camera and microphone were refused for
     * good. Same hint as ServiceActivity's, but neither button finishes the host, since this
     * fragment is also a tab of MainActivity.
     */
    void onChatNeverAskAgain() {
        showHintDialog(new DialogClickLinear() {
            @Override
            public void cancelClick() {
            }

            @Override
            public void defineClick() {
                // Opens the system's application management list through its action string, where
                // the user can grant the permissions. The cancel button only closes the hint.
                startActivity(new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS"));
            }
        }, "", "请在手机“设置-应用程序权限管理-选择爱零工”允许启动（麦克风和摄像头）或（录音和拍照）", "以后再说", "打开", false);
    }

    /**
     * Fetches the robot greeting for the configured tenant on a new thread and only reads it on
     * HTTP 200. A greetingTextType of 0 stores greetingText as is. A type of 1 means greetingText
     * is JSON with &quot; for quotes: it is unescaped, parsed, and only its ext.msgtype object is
     * stored as a string. Other types, and any exception, leave the stored greeting as it was.
     */
    private void getRobotWelcomeMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "http://kefu.easemob.com/v1/Tenants/" + Constant.DEFAULT_TENANT_ID + "/robots/visitor/greetings/app";
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse httpResp = httpClient.execute(httpGet);
                    int statusCode = httpResp.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        String strResult = EntityUtils.toString(httpResp.getEntity());
                        JSONObject result = new JSONObject(strResult);
                        int restStatus = result.getInt("greetingTextType");
                        String content = result.getString("greetingText");
                        if (restStatus == 0) {
                            SliceApp.PREF.saveRobot(content);
                        } else if (restStatus == 1) {
                            // For example, {&quot;ext&quot;:...} becomes {"ext":...} before it is
                            // parsed.
                            content = content.replaceAll("&quot;", "\"");
                            JSONObject robotObject = new JSONObject(content);
                            JSONObject object = robotObject.getJSONObject("ext").getJSONObject("msgtype");
                            SliceApp.PREF.saveRobot(object.toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();

    }

}
