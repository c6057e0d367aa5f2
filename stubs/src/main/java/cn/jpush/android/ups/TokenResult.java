/* Stand-in for the JPush SDK's TokenResult (not served by any registry): the outcome of a token
 * registration; 0 means success. */
package cn.jpush.android.ups;

public class TokenResult {

    private final String token;
    private final int returnCode;

    TokenResult(String token, int returnCode) {
        this.token = token;
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return "TokenResult{token=" + token + ", returnCode=" + returnCode + "}";
    }
}
