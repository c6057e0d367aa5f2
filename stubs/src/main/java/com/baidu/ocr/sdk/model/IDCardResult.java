/* Stand-in for the Baidu OCR SDK's IDCardResult (not served by any registry): the type of an ID-card recognition
 * result; the OCR service can't be reached here, so the stand-in never makes one. */
package com.baidu.ocr.sdk.model;

public class IDCardResult {

    private Word name;
    private Word idNumber;
    private Word ethnic;
    private Word address;
    private Word gender;
    private Word birthday;
    private Word issueAuthority;
    private Word signDate;
    private Word expiryDate;

    public Word getName() {
        return name;
    }

    public Word getIdNumber() {
        return idNumber;
    }

    public Word getEthnic() {
        return ethnic;
    }

    public Word getAddress() {
        return address;
    }

    public Word getGender() {
        return gender;
    }

    public Word getBirthday() {
        return birthday;
    }

    public Word getIssueAuthority() {
        return issueAuthority;
    }

    public Word getSignDate() {
        return signDate;
    }

    public Word getExpiryDate() {
        return expiryDate;
    }
}
