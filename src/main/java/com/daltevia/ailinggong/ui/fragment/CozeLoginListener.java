/*
 * Handles the reply to a conversation request. On code 0 it stores data.id as the conversation id
 * if none is set and passes the queued message to sendMessage; otherwise it shows the server's
 * msg. Network errors only dismiss the progress dialog.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.net.CozeApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class CozeLoginListener implements CozeApi.CozeHttpListener<String> {

    final AssistanceFragment fragment;
    final String pendingMessage;

    CozeLoginListener(AssistanceFragment fragment, String send_msg) {
        this.fragment = fragment;
        this.pendingMessage = send_msg;
    }

    @Override
    public void onSuccess(String responseData) {
        // Without an attached activity the reply is dropped and the dialog stays up.
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                try {
                    // 成功收到服务器响应数据
                    JSONObject jsonData = new JSONObject(responseData);
                    Log.d("success", String.valueOf(jsonData));
                    if (jsonData.getInt("code") == 0) {
                        // 提取响应数据中的conversation_id
                        String conversationId = jsonData.getJSONObject("data").getString("id");
                        // The id is kept only if the field is still empty, so a conversation set
                        // in the meantime is not replaced.
                        if (fragment.chat.conversation_id.equals("")) {
                            fragment.chat.conversation_id = conversationId;
                        }
                        // The message is sent only after the id is stored, because clickSendButton
                        // discards input while the id is empty; an empty message sends nothing.
                        if (this.pendingMessage != "") {
                            fragment.sendMessage(this.pendingMessage);
                        }
                    } else {
                        ToastUtils.show(jsonData.getString("msg"));
                    }
                    // The dialog is closed on every outcome, including a parse failure, which is
                    // only logged.
                    fragment.dismissProgressDialog();
                } catch (JSONException e) {
                    fragment.dismissProgressDialog();
                    Log.e("CozeLogin", "Parse error: " + e.getMessage());
                }
            });
        }
    }

    /**
     * mainHandler works even when the fragment is detached, so the dialog is dismissed either way.
     */
    @Override
    public void onError(IOException e) {
        // 处理错误回调方法
        fragment.mainHandler.post(() -> {
            // 在主线程中更新 UI
            Log.e("CozeLogin", "Error: " + e.getMessage());
            fragment.dismissProgressDialog();
        });
    }
}
