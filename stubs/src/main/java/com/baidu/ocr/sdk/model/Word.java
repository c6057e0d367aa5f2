/* Stand-in for the Baidu OCR SDK's Word (not served by any registry): the type of one recognised text field; the
 * OCR service can't be reached here, so the stand-in never makes one. */
package com.baidu.ocr.sdk.model;

public class Word {

    private String words;

    public String getWords() {
        return words;
    }
}
