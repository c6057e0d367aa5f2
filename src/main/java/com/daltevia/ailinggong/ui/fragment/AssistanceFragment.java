/*
 * Runs an assistant chat screen: it restores the user's history from a per-user chat.json, makes
 * sure a token and a conversation id exist, and sends each question as a streamed request through
 * ThreadPoolManager. ChatStreamListener writes the streamed answer into the last bot row and ends
 * the turn, while CozeLoginListener supplies the conversation id and may send a queued message.
 * The Chat object, once_bot_answer, follow_ups and chat_status are shared with those listeners;
 * chat_status blocks clearing history and reloading in onResume while a reply is streaming. Views
 * are injected before chatInit, and chatInit must create chatAdapter before bindEvent registers
 * listeners on it.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.BizLogic;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.montage.utils.ThreadPoolManager;
import com.daltevia.ailinggong.net.AppConfig;
import com.daltevia.ailinggong.net.CozeApi;
import com.daltevia.ailinggong.net.model.ChatData;
import com.daltevia.ailinggong.net.model.CozeChat;
import com.daltevia.ailinggong.net.model.CustomerService;
import com.daltevia.ailinggong.net.model.TaskMoreMenuItem;
import com.daltevia.ailinggong.net.model.User;
import com.daltevia.ailinggong.net.model.WebHost;
import com.daltevia.ailinggong.presenter.CozePresenter;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.ui.HuanXin.ui.CustomChatFragment;
import com.daltevia.ailinggong.ui.activity.HelpCenterActivity;
import com.daltevia.ailinggong.ui.activity.MainActivity;
import com.daltevia.ailinggong.ui.activity.ServiceActivity;
import com.daltevia.ailinggong.ui.adapter.ChatAdapter;
import com.daltevia.ailinggong.ui.adapter.FollowUpAdapter;
import com.daltevia.ailinggong.ui.adapter.TaskMoreMenuAdapter;
import com.daltevia.ailinggong.ui.base.BaseFragment;
import com.daltevia.ailinggong.util.ActivityHolder;
import com.daltevia.ailinggong.util.FileUtil;
import com.daltevia.ailinggong.view.ICozeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AssistanceFragment extends BaseFragment implements ICozeView {
    /**
     * These view fields are filled by AssistanceFragment$$ViewInjector.inject, which assigns them
     * directly, so they must not become private; its reset method nulls them again.
     */
    LinearLayout actionReturn;

    TextView title;
    ListView serviceMoreMenuView;
    FrameLayout rootView;

    /**
     * Shown only while the stored unread count read by set_huanxin_tip is non-zero.
     */
    public LinearLayout huanxinTip;

    public TextView huanxinTipCount;

    private TaskMoreMenuAdapter taskMoreMenuAdapter;
    /**
     * The menu item handler looks entries up by position, so this list and the adapter's rows must
     * stay in the same order.
     */
    private List<TaskMoreMenuItem> taskMoreMenuItemList = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Holds the trimmed input only while clickSendButton runs; it is reset to an empty string
     * after each send.
     */
    public String inputText = "";
    /**
     * Stream and login callbacks post their UI work here, because the requests are handed off to
     * ThreadPoolManager.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    View view;
    private CozePresenter cozePresenter;
    ChatAdapter chatAdapter;
    CustomChatFragment chatFragment;
    private ReplaceFragmentCallback navCallback;
    /**
     * Text of the reply being streamed. clickSendButton sets the placeholder "正在思考中...", the
     * stream listener replaces it with the first chunk and appends later ones, and
     * changeBotLastAnswer copies it into the last bot row.
     */
    String once_bot_answer = "";
    private int position;
    Resources resources;

    private int huanxin_count = 0;
    private String send_msg = "";
    /**
     * Either "unchat" or "chating". callCoze and each stream chunk set "chating", and chatFinish
     * sets "unchat".
     */
    String chat_status = "unchat";
    public static final String HELP_UNREAD_MSG_COUNT_KEY = "help_unread_msg_count_key";
    private String bot_id = WebHost.COZE_BOT_ID;
    /**
     * Read once at construction, and fileDirPath below dereferences it. A current user must
     * therefore exist when the fragment is created, and this field must stay above fileDirPath
     * because initializers run top to bottom.
     */
    private User user = BizLogic.getCurrentUser();
    private String fileDirPath = AppConfig.CHAT_CACHE_DIR + File.separator + user.userid;
    private String chatStoragePath = "";
    private Gson gson = new Gson();

    /**
     * chat.chatList is the list object handed to ChatAdapter, so the code here mutates it in place
     * rather than replacing it, keeping the adapter's positions in step.
     */
    Chat chat = new Chat();

    public String province_city_area = "";
    /**
     * Suggestions for the next follow_up row. send_welcome_text seeds them, and follow_up stream
     * events add more.
     */
    public ArrayList<String> follow_ups = new ArrayList();

    /**
     * Set by the stream listener when an answer carries the newcomer marker; onStreamFinished
     * checks it to decide whether a task card is added.
     */
    Boolean isShowNewComerTask = false;

    public MainActivity mainActivity;

    {
        // Runs at construction, before any view exists; getCustomerConfig and the task navigation
        // calls dereference this activity later.
        mainActivity = ActivityHolder.getInstance().getMainActivity();
    }

    public void setReplaceFragmentCallback(ReplaceFragmentCallback callback) {
        navCallback = callback;
    }

    public interface ReplaceFragmentCallback {
        void replaceFragment(int fragmentIndex);
    }

    /**
     * Order is required here: inject before the title is styled, the recycler's layout manager
     * before send_welcome_text sets the adapter, and chatInit before bindEvent because chatInit
     * creates chatAdapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("-------------", "onCreateView");
        resources = this.getResources();
        view = inflater.inflate(R.layout.fragment_assistance_service, container, false);
        ButterKnife.inject(this, view);
        title.getPaint().setFakeBoldText(true);

        // Dismissed at the end of chatInit, and by CozeLoginListener after a conversation request.
        this.showProgressDialog();

        // The list is a field that outlives the view, so clearing it first keeps a recreated view
        // from showing the two entries twice.
        taskMoreMenuItemList.clear();
        taskMoreMenuItemList.add(new TaskMoreMenuItem("helpHandbook", R.drawable.ic_help_handbook, "帮助手册"));
        taskMoreMenuItemList.add(new TaskMoreMenuItem("clearServiceMsg", R.drawable.ic_service_clear, "清空聊天记录"));

        taskMoreMenuAdapter = new TaskMoreMenuAdapter(this.getActivity(), taskMoreMenuItemList);
        serviceMoreMenuView.setAdapter(taskMoreMenuAdapter);
        recyclerView = this.view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        chatInit();
        bindEvent(view);

        serviceMoreMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskMoreMenuItem currentItem = taskMoreMenuItemList.get(position);
                if (currentItem.getTag().equals("helpHandbook")) {
                    // Shrinks the menu to nothing around a pivot at 80% of its width and its top
                    // edge, then hides the overlay when the 300 ms animation ends.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0);
                    scaleAnimation.setDuration(300);
                    scaleAnimation.setFillAfter(true);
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

                    Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                } else if (currentItem.getTag().equals("clearServiceMsg")) {
                    // History may be cleared only between replies. The id is emptied before
                    // getConversationId because that method returns at once while an id is
                    // present. The list is cleared in place so the adapter refresh shows an empty
                    // chat.
                    if (chat_status.equals("unchat")) {
                        deleteChatFile();
                        chat.conversation_id = "";
                        getConversationId("");
                        chat.chatList.clear();
                        chatAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show("对话时不能删除聊天记录");
                    }
                }
            }
        });

        return view;
    }

    /**
     * A cached static token is used directly; otherwise CozePresenter fetches one and setCozeKey
     * receives it. The dialog is dismissed at once in both cases, since the later conversation
     * request shows its own.
     */
    private void setToken() {
        if (AppConfig.COZE_TOKEN.isEmpty()) {
            cozePresenter = new CozePresenter(this);
            cozePresenter.getCozeKey();
        } else {
            chat.setToken(AppConfig.COZE_TOKEN);
        }
        this.dismissProgressDialog();
    }


    @Override
    public void setCozeKey(String token) {
        chat.setToken(token);
        AppConfig.COZE_TOKEN = token;
        getConversationId("");
    }

    /**
     * Seeds a greeting and eight suggested questions only when the history is empty. With
     * is_render true the adapter is attached to the recycler; with false the recycled view pool is
     * cleared and the whole list refreshed, so stale row views are not reused.
     */
    public void send_welcome_text(boolean is_render) {
        Log.d("bot", "send_welcome_text");
        if (chat.chatList.isEmpty()) {
            follow_ups.clear();
            follow_ups.add("爱零工靠谱吗");
            follow_ups.add("做任务有门槛么，需要我准备什么");
            follow_ups.add("新手怎么做任务");
            follow_ups.add("为什么需要提交身份证信息");
            follow_ups.add("职业认证需要传什么");
            follow_ups.add("审核要多久");
            follow_ups.add("如何提现");
            follow_ups.add("怎么联系区域负责人");
            chat.chatList.add(new ChatData("bot", "text", "你好，我是爱零工的智能客服小零，很高兴为你服务"));
            chat.chatList.add(new ChatData("follow_up", "text", follow_ups));
        }
        if (is_render) {
            recyclerView.setAdapter(chatAdapter);
        } else {
            recyclerView.getRecycledViewPool().clear();
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: a stored count of 3 shows the tip reading "您有3条新的人工客服消息". A count of 0 hides the
     * tip, though its text is still set.
     */
    public void set_huanxin_tip() {
        huanxin_count = SliceApp.PREF.getInt(HELP_UNREAD_MSG_COUNT_KEY, 0);
        if (huanxin_count == 0) {
            huanxinTip.setVisibility(View.GONE);
        } else {
            huanxinTip.setVisibility(View.VISIBLE);
        }
        String text = "您有" + huanxin_count + "条新的人工客服消息";
        huanxinTipCount.setText(text);
    }

    /**
     * A message passed in the arguments under AUTO_SEND_MSG is sent right away when a conversation
     * exists. Otherwise it is handed to getConversationId, so CozeLoginListener sends it once the
     * id arrives.
     */
    public void send_help_msg() {
        if (getArguments() != null) {
            send_msg = getArguments().getString("AUTO_SEND_MSG");
            if (chat.conversation_id.isEmpty()) {
                getConversationId(send_msg);
            } else {
                sendMessage(send_msg);
            }
        }
    }

    /**
     * loadChat must run first so the welcome check sees restored history. setToken must run before
     * send_help_msg so a cached token is in chat before a conversation is requested.
     */
    private void chatInit() {
        loadChat();
        province_city_area = this.user.provincename + this.user.cityname + this.user.areaname;
        chatAdapter = new ChatAdapter(chat.chatList);
        send_welcome_text(true);
        set_huanxin_tip();
        setToken();
        send_help_msg();
        this.dismissProgressDialog();
    }

    /**
     * Fills the existing chat in place from chat.json in the per-user directory. A read error is
     * only logged and leaves chat as it was; a missing file resets the id and list but keeps the
     * token.
     */
    private void loadChat() {
        FileUtil.createDirIfNotExisted(this.fileDirPath, false);
        File chatFile = new File(this.fileDirPath + File.separator + "chat.json");
        if (chatFile.exists()) {
            try {
                String jsonString = FileUtil.readFileSdcardFile(chatFile.getAbsolutePath());
                Log.d("loadChat2", jsonString);
                Chat savedChat = gson.fromJson(jsonString, Chat.class);
                this.chat.conversation_id = savedChat.conversation_id;
                this.chat.token = savedChat.token;
                this.chat.chatList.clear();
                this.chat.chatList.addAll(savedChat.chatList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.chat.conversation_id = "";
            this.chat.chatList.clear();
        }
    }

    /**
     * Writes a copy holding the id, the token and the list without follow_up rows. clickSendButton
     * calls it right after adding the "正在思考中..." row, so a saved file can end with that
     * placeholder, which onResume strips.
     */
    final void saveChat() {
        String filePath = this.fileDirPath + File.separator + "chat.json";
        Chat jsonChat = new Chat();
        jsonChat.conversation_id = this.chat.conversation_id;
        jsonChat.token = this.chat.token;
        jsonChat.chatList = filterChatList();
        String jsonString = gson.toJson(jsonChat);
        try {
            FileUtil.writeFileSdcardFile(filePath, jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces only the token in an existing chat.json; when the file is absent nothing is
     * written.
     */
    private void saveToken(String token) {
        FileUtil.createDirIfNotExisted(this.fileDirPath, false);
        String filePath = this.fileDirPath + File.separator + "chat.json";
        File chatFile = new File(filePath);
        if (chatFile.exists()) {
            try {
                String jsonString = FileUtil.readFileSdcardFile(chatFile.getAbsolutePath());
                Chat jsonChat = gson.fromJson(jsonString, Chat.class);
                jsonChat.token = token;
                FileUtil.writeFileSdcardFile(filePath, gson.toJson(jsonChat));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the file; callers clear chat.chatList and the id themselves.
     */
    private void deleteChatFile() {
        String filePath = this.fileDirPath + File.separator + "chat.json";
        FileUtil.deleteFile(filePath);
        Log.d("------------", this.chat.chatList.toString());
    }

    /**
     * Puts the text in the input box and reuses clickSendButton, so automatic messages pass the
     * same checks and rendering as typed ones.
     */
    public void sendMessage(String msg) {
        EditText inputContent = view.findViewById(R.id.input_content);
        inputContent.setText(msg);
        clickSendButton();
    }

    private void bindEvent(View view) {
        EditText textView = view.findViewById(R.id.input_content);
        Button sendButton = view.findViewById(R.id.input_button);
        TextView toHuanxinButton = view.findViewById(R.id.to_huanxin);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSendButton();
            }
        });
        // Tapping a suggestion fills the input with it and sends it like a typed question.
        chatAdapter.setFollowUpClickListener(new FollowUpAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                textView.setText(item);
                clickSendButton();
            }
        });
        chatAdapter.setToNewTaskClickListener(new ChatAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick() {
                mainActivity.goToTaskDetail("aichat_newbie");
            }
        });
        toHuanxinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToHuanXin();
            }
        });
    }

    /**
     * Empty or blank input does nothing. Without a conversation id, the input is discarded, a new
     * id is requested and the method returns without sending. Otherwise, for a list [greeting,
     * follow_up] and input "如何提现", the follow_up row is dropped, then a user row and a "正在思考中..."
     * bot row are appended, giving [greeting, user, bot].
     */
    private void clickSendButton() {
        EditText inputContent = view.findViewById(R.id.input_content);
        Button sendButton = view.findViewById(R.id.input_button);

        // 在需要的地方获取输入内容
        inputText = inputContent.getText().toString().trim();
        Log.d("bot", inputText);
        if (!inputText.isEmpty()) {// 检查输入内容是否为空
            if (chat.conversation_id.isEmpty()) {
                Log.d("bot", "conversation_id为空");
                getConversationId("");
                inputContent.setText("");
                ToastUtils.show("正在重新创建会话id");
                return;
            }

            clearFollowUps();
            chat.chatList.add(new ChatData("user", "text", inputText));
            renderLastChat("create");

            once_bot_answer = "正在思考中...";
            changeBotLastAnswer();

            recyclerView.scrollToPosition(chat.chatList.size() - 1);
            // Saving before the request starts keeps the question on disk even if the stream never
            // finishes.
            saveChat();

            callCoze(inputText);

            // The send button stays disabled until chatFinish re-enables it at the end of the
            // stream or on an error.
            if (sendButton != null) {
                sendButton.setTextColor(resources.getColor(R.color.lineDividerGray));
                inputContent.setText("");
                sendButton.setEnabled(false);
            }

            inputText = "";
        }
    }

    /**
     * follow_up rows are rebuilt from follow_ups after each reply, so they are not stored.
     */
    private ArrayList<ChatData> filterChatList() {
        ArrayList<ChatData> chatList = new ArrayList<>();
        for (ChatData chatData : chat.getChatList()) {
            if (!"follow_up".equals(chatData.getRole())) {
                chatList.add(chatData);
            }
        }
        return chatList;
    }

    /**
     * Zeroing the unread count makes set_huanxin_tip hide the tip on the next resume.
     */
    private void navToHuanXin() {
        SliceApp.PREF.putInt(HELP_UNREAD_MSG_COUNT_KEY, 0);
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        intent.putExtra("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
        intent.putExtra("extra_service_im_number", "kefu1");
        intent.putExtra("extra_title_name", "kefu1");
        startActivity(intent);
    }

    /**
     * getStrChatList must run before the list and id are cleared, because it reads both to build
     * the transcript sent as AUTO_SEND_MSG.
     */
    final void botNavToHuanXin() {
        SliceApp.PREF.putInt(HELP_UNREAD_MSG_COUNT_KEY, 0);
        Intent intent = new Intent(getActivity(), ServiceActivity.class);
        intent.putExtra("extra_visitor_info", HXHelper.getInstance().getVisitorInfo());
        intent.putExtra("extra_service_im_number", "kefu1");
        intent.putExtra("extra_title_name", "kefu1");
        intent.putExtra("AUTO_SEND_MSG", getStrChatList());
        deleteChatFile();
        chat.chatList.clear();
        chat.conversation_id = "";
        startActivity(intent);
    }

    /**
     * Only bot and user rows are written, as "答:" and "问:" lines. Example: rows [bot "你好", user
     * "审核要多久"] add "答:你好" and "问:审核要多久" after the four header lines, each line ended by a newline.
     */
    private String getStrChatList() {
        String strChatList = "";
        String splitText = "\n";
        strChatList += "【系统消息:智能客服转人工服务】" + splitText;
        strChatList += "爱零工id:" + user.userid + splitText;
        strChatList += "会话id:" + chat.conversation_id + splitText;
        strChatList += "智能客服沟通记录:" + splitText;
        for (ChatData chatData : chat.getChatList()) {
            if ("bot".equals(chatData.getRole())) {
                strChatList += "答:" + chatData.getContent() + splitText;
            }
            if ("user".equals(chatData.getRole())) {
                strChatList += "问:" + chatData.getContent() + splitText;
            }
        }
        return strChatList;
    }

    /**
     * The task reads conversation_id and token when it runs, not when it is queued, and each
     * request gets its own ChatStreamListener.
     */
    private void callCoze(String queryMsg) {
        chat_status = "chating";
        ThreadPoolManager.execute(() -> {
            Log.d("Received data", queryMsg);
            CozeChat cozeChat = new CozeChat(this.bot_id, this.user.userid, true, queryMsg, chat.conversation_id, province_city_area);
            String requestBodyString = cozeChat.toString();
            CozeApi.callCozeStream(chat.conversation_id, requestBodyString, new ChatStreamListener(this), chat.token);
        });
    }

    /**
     * Ends a turn. It marks the chat idle, so history can be cleared and onResume reloads, and
     * restores the send button's colour and enabled state.
     */
    final void chatFinish() {
        chat_status = "unchat";
        Button button = view.findViewById(R.id.input_button);
        button.setTextColor(resources.getColor(R.color.skyblue));
        button.setEnabled(true);
    }

    /**
     * Does nothing when an id exists. Otherwise it shows the progress dialog and logs in through
     * ThreadPoolManager; CozeLoginListener stores the id and passes send_msg to sendMessage, where
     * empty text sends nothing. An IOException is rethrown unchecked inside that task.
     */
    private void getConversationId(String send_msg) {
        if (!chat.getConversation_id().isEmpty()) {
            Log.d("bot", "ConversationId已存在");
            return;
        }
        this.showProgressDialog();
        ThreadPoolManager.execute(() -> {
            try {
                Log.d("token", this.chat.token);
                CozeApi.cozeLogin(new CozeLoginListener(this, send_msg), this.chat.token);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }


    /**
     * Stores the config in customerConfig as a side effect; showNewComerTaskDialog later reads
     * task_hint_text from that field.
     */
    final boolean checkCustomerInfo() {
        customerConfig = getCustomerConfig();
        if (customerConfig.task_info != null) {
            return true;
        }
        return false;
    }

    public CustomerService customerConfig;

    public CustomerService getCustomerInfo() {
        return mainActivity.checkFreshInfo.customer_service;
    }

    /**
     * Adds the task card only right after a bot answer, and only when the config carries
     * task_info.
     */
    final void addNewTaskText() {
        if (chat.chatList.isEmpty()) {
            return;
        }

        ChatData lastChat = chat.chatList.get(chat.chatList.size() - 1);
        if (lastChat.getRole().equals("bot")) {
            CustomerService customerConfig = getCustomerConfig();
            if (customerConfig.task_info != null) {
                chat.chatList.add(new ChatData("task", "text", customerConfig));
                renderLastChat("create");
            }
        }
    }

    /**
     * While streaming, the last row is the bot reply, so each chunk updates it in place. If the
     * last row is anything else, a new bot row is appended.
     */
    final void changeBotLastAnswer() {
        if (chat.chatList.isEmpty()){
            return;
        }
        ChatData lastChat = chat.chatList.get(chat.chatList.size() - 1);
        if (lastChat.getRole().equals("bot")){
            lastChat.setContent(once_bot_answer);
            renderLastChat("update");
        } else {
            chat.chatList.add(new ChatData("bot", "text", once_bot_answer));
            renderLastChat("create");
        }
    }

    /**
     * Example: with three rows ending in a follow_up, the row at index 2 is removed and the size
     * drops to 2, so renderLastChat notifies removal at position 2, the old last index.
     */
    private void clearFollowUps() {
        follow_ups.clear();
        // 最后一条为follow_up时移除
        if (!chat.chatList.isEmpty()) {
            ChatData lastChat = chat.chatList.get(chat.chatList.size() - 1);
            if (lastChat.getRole().equals("follow_up")) {
                chat.chatList.remove(chat.chatList.size() - 1);
                renderLastChat("delete");
            }
        }
    }

    private void showEmptyFollowUps() {
        // 最后一条不是follow_up时追加
        if (!chat.chatList.isEmpty()) {
            ChatData lastChat = chat.chatList.get(chat.chatList.size()-1);
            if (lastChat.getRole() != "follow_up") {
                chat.chatList.add(new ChatData("follow_up", "text", follow_ups));
                renderLastChat("create");
            }
        }
    }

    private CustomerService getCustomerConfig() {
        return mainActivity.checkFreshInfo.customer_service;
    }

    /**
     * Appends a row with the suggestions collected during the stream; callers run saveChat first,
     * so this row is not saved.
     */
    final void showFollowUps() {
        chat.chatList.add(new ChatData("follow_up", "text", follow_ups));
        renderLastChat("create");
    }

    /**
     * Each type notifies the adapter about the last position only; any other type only scrolls to
     * the end.
     */
    private void renderLastChat(String type) {
        switch (type) {
            case "create":
                chatAdapter.notifyItemInserted(chat.chatList.size() - 1);
                break;
            case "update":
                chatAdapter.notifyItemChanged(chat.chatList.size() - 1);
                break;
            case "delete":
                chatAdapter.notifyItemRemoved(chat.chatList.size() - 1);
                break;
        }
        recyclerView.scrollToPosition(chat.chatList.size() - 1);
    }

    private void showbackHomeDialog() {
        showHintDialog(new DialogClickLinear() {
                           @Override
                           public void defineClick() {
                               FragmentActivity activity = getActivity();
                               if (activity == null) return;
                               Intent intent = new Intent(activity, MainActivity.class);
                               startActivity(intent);
                           }

                           @Override
                           public void cancelClick() {

                           }
                       }, "提示", "是否离开当前页面，回到【任务大厅】领取任务？",
                "取消",
                "去任务大厅", false);
    }

    /**
     * The buttons are swapped compared with showbackHomeDialog: declining opens MainActivity and
     * accepting opens the newcomer task. customerConfig must already be set, as leaveFragment does
     * before calling this.
     */
    private void showNewComerTaskDialog() {
        showHintDialog(new DialogClickLinear() {

                           @Override
                           public void cancelClick() {
                               FragmentActivity activity = getActivity();
                               if (activity == null) return;
                               Intent intent = new Intent(activity, MainActivity.class);
                               startActivity(intent);
                           }

                           @Override
                           public void defineClick() {
                               mainActivity.goToTaskDetail("dialog_newbie");
                           }
                       }, SliceApp.CONTEXT.getString(R.string.text_daltevia_hint), this.customerConfig.task_hint_text,
                "残忍拒绝",
                "去试试", false);
    }

    @Override
    public void serverExecption(String message, int err_code, String data) {

    }

    /**
     * The newcomer dialog appears only when task_info exists and its order info is null; otherwise
     * the back-home dialog is shown.
     */
    public void leaveFragment() {
        this.customerConfig = this.getCustomerConfig();
        if (customerConfig == null || this.customerConfig.task_info == null) {
            showbackHomeDialog();
        } else if (this.customerConfig.task_info.getOrder_info() != null) {
            showbackHomeDialog();
        } else {
            showNewComerTaskDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("-------------", "onStart");
    }

    @Override
    public void onResume() {
        Log.d("-------------", "onResume");
        super.onResume();
        // Only between replies, history is reloaded from disk. If the stored list ends with the
        // "正在思考中..." placeholder, that row and the question before it are removed, e.g. [..., user
        // "审核要多久", bot "正在思考中..."] loses both rows. The method then requests a conversation,
        // refreshes the tip and reattaches the adapter.
        if (chat_status.equals("unchat")) {
            loadChat();
            if (!chat.chatList.isEmpty()) {
                ChatData lastChat = chat.chatList.get(chat.chatList.size() - 1);
                if (lastChat.getRole().equals("bot") && lastChat.getContent().equals("正在思考中...")) {
                    chat.chatList.remove(chat.chatList.size() - 1);
                    ChatData previousChat = chat.chatList.get(chat.chatList.size() - 1);
                    if (previousChat.getRole().equals("user")) {
                        chat.chatList.remove(chat.chatList.size() - 1);
                    }
                }

            }
            getConversationId("");
            set_huanxin_tip();
            send_welcome_text(true);
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("-------------", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("-------------", "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("-------------", "onDestroy");

    }

    /**
     * action_more and rootView both use 300 ms scale animations pivoted at 80% of the menu width.
     * action_more shows the overlay and grows the menu; a tap on the overlay shrinks the menu and
     * hides the overlay when the animation ends. question1 to question4 pass openQuestion 1 to 4
     * to HelpCenterActivity.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.action_return) {
            leaveFragment();
        } else if (view.getId() == R.id.action_more) {
            rootView.setVisibility(View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            serviceMoreMenuView.startAnimation(scaleAnimation);
        } else if (view.getId() == R.id.rootView) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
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
        } else if (view.getId() == R.id.look_more_help) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.question1) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.question2) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.question3) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 3);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.question4) {
            Intent intent = new Intent(getActivity(), HelpCenterActivity.class);
            intent.putExtra("openQuestion", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getActivity().startActivity(intent);
        }
    }

    public void hideBack() {
        // The null check allows a call before inject has set the field or after reset has cleared
        // it.
        if (actionReturn != null) {
            actionReturn.setVisibility(View.GONE);
        }
    }

    // 定义 Chat 类
    static class Chat {
        /**
         * Gson writes and reads these three fields by name in chat.json; conversation_id stays
         * package-visible because the listeners set and read it directly.
         */
        String conversation_id = "";
        private String token = "";
        private ArrayList<ChatData> chatList = new ArrayList<>();

        /**
         * getChatList and getData both return the list object the fragment mutates in place.
         */
        private ArrayList<ChatData> getChatList() {
            return chatList;
        }

        public ArrayList<ChatData> getData() {
            return chatList;
        }

        public void setData(ArrayList<ChatData> data) {
            this.chatList = data;
        }

        public String getConversation_id() {
            return conversation_id;
        }

        public void setConversation_id(String id) {
            this.conversation_id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
