/*
 * Receives the streamed answer to one question and applies it to the fragment. onDataReceived
 * keeps lines starting with "data", parses the JSON after the five-character prefix on the UI
 * thread, and either grows the answer in once_bot_answer or collects a suggestion.
 * onStreamFinished then ends the turn through the main handler by adding a task card, handing off
 * to human service, or saving and showing suggestions, while onError only restores the idle state.
 */
package com.daltevia.ailinggong.ui.fragment;

import android.util.Log;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.daltevia.ailinggong.R;
import com.daltevia.ailinggong.net.CozeApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ChatStreamListener implements CozeApi.StreamResponseListener {
    final AssistanceFragment fragment;

    ChatStreamListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataReceived(String data) {
        // 在这里处理接收到的数据
        if (data.trim().startsWith("data") && data.length() >= 5) {
            Log.d("Received data", data);
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    Button sendButton = this.fragment.view.findViewById(R.id.input_button);
                    try {
                        this.fragment.chat_status = "chating";
                        if (sendButton != null) {
                            sendButton.setTextColor(this.fragment.resources.getColor(R.color.lineDividerGray));
                            sendButton.setEnabled(false);
                        }
                        // 解析字符串为 JSONObject
                        JSONObject jsonObject = new JSONObject(data.substring(5));

                        // 提取各个字段的值
                        if (jsonObject.has("content") && jsonObject.getString("type").equals("answer")) {
                            String content = jsonObject.getString("content");
                            if (content.contains("新人专享任务")) {
                                this.fragment.isShowNewComerTask = true;
                                // The six-character marker is cut out at its last occurrence and
                                // remembered so a task card can follow; for example, "去看看新人专享任务"
                                // becomes "去看看".
                                int lastIndex = content.lastIndexOf("新人专享任务");
                                content = content.substring(0, lastIndex) + content.substring(lastIndex + 6);
                            }
                            // A chunk equal to the whole answer so far is skipped, and the
                            // placeholder is cleared before the first real chunk: "正在思考中..."
                            // followed by "你好" and then "呀" yields "你好呀".
                            if (this.fragment.once_bot_answer.equals(content)) {
                                return;
                            }
                            if (this.fragment.once_bot_answer.equals("正在思考中...")) {
                                this.fragment.once_bot_answer = "";
                            }
                            this.fragment.once_bot_answer += content;
                            this.fragment.changeBotLastAnswer();
                        } else if (jsonObject.has("content") && jsonObject.getString("type").equals("follow_up")) {
                            this.fragment.follow_ups.add(jsonObject.getString("content"));
                        }
                    } catch (JSONException e) {
                        this.fragment.chatFinish();
                    }
                });
            }
        }
    }

    @Override
    public void onStreamFinished() {
        // 处理流结束事件
        Log.d("Received data finished", "22");
        // Runs on the main thread once the stream closes. The transfer branch depends on the full
        // answer exactly matching "正在为您转接人工客服..."; it then clears history and opens the human
        // service screen instead of saving.
        this.fragment.mainHandler.post(() -> {
            if (this.fragment.isShowNewComerTask && this.fragment.checkCustomerInfo()) {
                this.fragment.addNewTaskText();
                this.fragment.chatFinish();
                this.fragment.saveChat();
                this.fragment.showFollowUps();
            } else {
                this.fragment.chatFinish();
                if (this.fragment.once_bot_answer.equals("正在为您转接人工客服...")) {
                    this.fragment.chatAdapter.notifyDataSetChanged();
                    this.fragment.botNavToHuanXin();
                } else {
                    this.fragment.once_bot_answer = "";
                    this.fragment.saveChat();
                    this.fragment.showFollowUps();
                }
            }
        });
    }

    /**
     * The idle state is restored through the main handler, while the toast is shown from the
     * thread that reports the error.
     */
    @Override
    public void onError(IOException e) {
        // 处理错误事件
        this.fragment.mainHandler.post(() -> {
            this.fragment.chat_status = "unchat";
            this.fragment.chatFinish();
        });
        Log.d("Received data error", String.valueOf(e.getMessage()));
        ToastUtils.show("网络错误");
    }
}
