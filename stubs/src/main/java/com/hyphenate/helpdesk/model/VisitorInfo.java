/* Stand-in for the Hyphenate kefu SDK's VisitorInfo (not served by any registry): the visitor's
 * details set through fluent setters; Parcelable so it can be put in a Bundle or Intent. */
package com.hyphenate.helpdesk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds seven visitor detail strings set through chained setters that each return this, and
 * round-trips them through a Parcel; writeToParcel and CREATOR must keep the same field order,
 * because Parcel strings are read back by position.
 */
public class VisitorInfo implements Parcelable {

    String nickName;
    String name;
    String qq;
    String phone;
    String companyName;
    String description;
    String email;

    VisitorInfo() {
    }

    public VisitorInfo nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public VisitorInfo name(String name) {
        this.name = name;
        return this;
    }

    public VisitorInfo qq(String qq) {
        this.qq = qq;
        return this;
    }

    public VisitorInfo phone(String phone) {
        this.phone = phone;
        return this;
    }

    public VisitorInfo companyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public VisitorInfo description(String description) {
        this.description = description;
        return this;
    }

    public VisitorInfo email(String email) {
        this.email = email;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(name);
        dest.writeString(qq);
        dest.writeString(phone);
        dest.writeString(companyName);
        dest.writeString(description);
        dest.writeString(email);
    }

    public static final Creator<VisitorInfo> CREATOR = new Creator<VisitorInfo>() {
        @Override
        public VisitorInfo createFromParcel(Parcel in) {
            return new VisitorInfo()
                    .nickName(in.readString())
                    .name(in.readString())
                    .qq(in.readString())
                    .phone(in.readString())
                    .companyName(in.readString())
                    .description(in.readString())
                    .email(in.readString());
        }

        @Override
        public VisitorInfo[] newArray(int size) {
            return new VisitorInfo[size];
        }
    };
}
