/*
 * Builds a chat request body that toString turns into JSON. The constructor fills in the bot id,
 * user id and stream flag, adds one user question to additional_messages, and builds
 * custom_variables from the user id, the earnCardType argument and the province.
 */
package com.daltevia.ailinggong.net.model;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CozeChat {
    private String bot_id;  //智能体ID

    private String user_id;

    private Boolean stream;

    /**
     * Created at declaration and kept private with no getter, so after construction it holds
     * exactly the one message the constructor adds.
     */
    private ArrayList<Additional_message> additional_messages = new ArrayList<>();

    public Custom_variables custom_variables;  //自定义变量

    public CozeChat(String bot_id, String user_id, Boolean stream, String content, String earnCardType,String province) {
        this.bot_id = bot_id;
        this.user_id = user_id;
        this.stream = stream;
        additional_messages.add(new Additional_message(content, "text", "user", "question"));
        // The earnCardType argument is stored in the conversation_id field of Custom_variables.
        custom_variables = new Custom_variables(user_id, earnCardType,province);
    }

    public String getBot_id() {
        return bot_id;
    }

    public void setBot_id(String bot_id) {
        this.bot_id = bot_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Boolean getStream() {
        return stream;
    }

    public void setStream(Boolean stream) {
        this.stream = stream;
    }

    /**
     * A new Gson is created on each call. Field names become JSON keys as written, and Gson leaves
     * null fields out by default, so a null stream produces no stream key.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Custom_variables {
        public String user_id;

        public String conversation_id;

        public String province;

        public Custom_variables(String user_id, String conversation_id,String province) {
            this.user_id = user_id;
            this.conversation_id = conversation_id;
            this.province = province;
        }
    }

    public static class Additional_message {
        public String content;

        public String content_type;

        public String role;

        public String type;

        public Additional_message(String content, String content_type, String role, String type) {
            this.content = content;
            this.content_type = content_type;
            this.role = role;
            this.type = type;
        }
    }
}
