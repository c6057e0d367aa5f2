/*
 * The chat is kept as a plain list of labelled text lines that an ArrayAdapter shows in a
 * ListView, with an empty view when there are none. The message receiver is registered in onStart
 * and removed in onStop, so messages broadcast while the fragment is stopped never reach the list.
 * The greeting is added only when the list is empty, and the clear dialog empties the same list
 * the adapter reads.
 */
package com.daltevia.ailinggong.ui.HuanXin.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.app.SliceApp;
import com.daltevia.ailinggong.ui.HuanXin.helper.HXHelper;
import com.daltevia.ailinggong.util.StringUtil;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer-service (kefu) conversation shown inside ServiceFragment: the robot greeting saved
 * in preferences, then each message HXHelper broadcasts (RECEIVE_SERVICE_MSG_ACTION) while the
 * fragment is shown. Arguments: "extra_service_im_number" (the service account),
 * "extra_visitor_info". showAlertDialog() asks before clearing the conversation.
 */
public class CustomChatFragment extends Fragment {
    private static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";

    /**
     * The adapter is built on this very list, so adding or clearing followed by
     * notifyDataSetChanged is what updates the screen; the list outlives onCreateView, so a
     * rebuilt view shows the earlier lines again.
     */
    private final List<String> messages = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Null when the arguments are missing or lack the key; addMessage then keeps received messages
     * from any sender.
     */
    private String serviceImNumber;

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra must be a Parcelable Message under "msg"; a broadcast without it is
            // ignored.
            Message message = intent.getParcelableExtra("msg");
            if (message != null) {
                addMessage(message);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        serviceImNumber = args == null ? null : args.getString(EXTRA_SERVICE_IM_NUMBER);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_chat, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_chat_messages);
        listView.setEmptyView(view.findViewById(R.id.tv_chat_empty));
        // Until this runs, adapter is null, which is why addMessage and the clear dialog check it
        // before notifying.
        adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        // Only on an empty list, so a recreated view with kept messages gets no second greeting,
        // while after clearing, the greeting comes back the next time the view is created.
        if (messages.isEmpty()) {
            addGreeting();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(HXHelper.RECEIVE_SERVICE_MSG_ACTION);
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
        // out, and older versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(messageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(messageReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws, so the two calls must stay in matching lifecycle methods.
        requireContext().unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /**
     * Asks whether to clear the conversation; 确定 empties it, 取消 keeps it.
     */
    public void showAlertDialog() {
        // Without a live activity there is no window to show the dialog in, so the call does
        // nothing while detached or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.chat_clear_confirm)
                .setNegativeButton(R.string.chat_clear_cancel, null)
                .setPositiveButton(R.string.chat_clear_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the in-memory list is emptied; the saved greeting is untouched and
                        // reappears when the view is next created.
                        messages.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                })
                .show();
    }

    /**
     * A plain-text greeting opens the conversation; a menu greeting (saved as JSON) is left out.
     */
    private void addGreeting() {
        String greeting = SliceApp.PREF.getString("robot");
        // Example: "Hello" becomes a service line, while "  {\"menu\":...}" is skipped because
        // after trimming it starts with "{".
        if (StringUtil.isNotBlank(greeting) && !greeting.trim().startsWith("{")) {
            messages.add(getString(R.string.chat_from_service, greeting));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Received messages are labelled with the service, sent ones with the user. Messages of
     * another conversation than serviceImNumber are skipped.
     */
    private void addMessage(Message message) {
        // A received message is dropped only when both the expected number and the sender are
        // known and differ; sent messages always pass.
        if (message.direct() == Message.Direct.RECEIVE && serviceImNumber != null
                && message.from() != null && !serviceImNumber.equals(message.from())) {
            return;
        }
        String digest = CommonUtils.getMessageDigest(message, requireContext());
        // Direction alone picks the label, and the label's format string takes the message digest
        // as its argument.
        int label = message.direct() == Message.Direct.RECEIVE ? R.string.chat_from_service : R.string.chat_from_me;
        messages.add(getString(label, digest));
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
