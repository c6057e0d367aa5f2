/* Stand-in for the Baidu OCR SDK's BankCardResult (not served by any registry): the type of a bank-card recognition
 * result; the OCR service can't be reached here, so the stand-in never makes one. */
package com.baidu.ocr.sdk.model;

public class BankCardResult {

    private String bankCardNumber;

    public String getBankCardNumber() {
        return bankCardNumber;
    }
}
