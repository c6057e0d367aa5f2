/* Stand-in for the JPush SDK's JPushMessage (not served by any registry): the result of a tag, alias or
 * mobile-number operation, as handed to JPushMessageReceiver. */
package cn.jpush.android.api;

public class JPushMessage {

    private int errorCode;
    private int sequence;

    public int getErrorCode() {
        return errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    @Override
    public String toString() {
        return "JPushMessage{errorCode=" + errorCode + ", sequence=" + sequence + "}";
    }
}
