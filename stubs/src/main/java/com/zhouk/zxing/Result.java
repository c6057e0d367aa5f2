/* Stand-in for the com.zhouk.zxing scanner wrapper's Result (not found in any registry): the decoded text of a scan. */
package com.zhouk.zxing;

public class Result {

    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
