/* Stand-in for the Hyphenate kefu SDK's Message (not served by any registry): a chat message with its
 * id, sender, direction, type, body and JSON attributes; Parcelable so it can travel in an Intent.
 * With no chat server in this build none are received. */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Parcelable {

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Type {
        TXT, CMD
    }

    private String messageId;
    private String from;
    private Direct direct;
    private Type type;
    private MessageBody body;
    private JSONObject attributes = new JSONObject();

    Message() {
    }

    public String messageId() {
        return messageId;
    }

    public String from() {
        return from;
    }

    public Direct direct() {
        return direct;
    }

    public Type getType() {
        return type;
    }

    public MessageBody body() {
        return body;
    }

    /** The JSON object stored under the attribute name, or null when there is none. */
    public JSONObject getJSONObjectAttribute(String name) {
        return attributes.optJSONObject(name);
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", from=" + from + ", direct=" + direct + ", type=" + type + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeString(from);
        dest.writeString(direct == null ? null : direct.name());
        dest.writeString(type == null ? null : type.name());
        dest.writeString(body instanceof EMCmdMessageBody ? ((EMCmdMessageBody) body).action() : null);
        dest.writeString(attributes.toString());
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message m = new Message();
            m.messageId = in.readString();
            m.from = in.readString();
            String d = in.readString();
            m.direct = d == null ? null : Direct.valueOf(d);
            String t = in.readString();
            m.type = t == null ? null : Type.valueOf(t);
            String action = in.readString();
            m.body = action == null ? null : new EMCmdMessageBody(action);
            try {
                m.attributes = new JSONObject(in.readString());
            } catch (JSONException | NullPointerException e) {
                m.attributes = new JSONObject();
            }
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
