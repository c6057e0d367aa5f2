/*
 * Models a user account with profile fields, a source platform and extra data. It is parcelable by
 * appending its own fields after the id and custom field that BaseBean writes. Gender and Source
 * travel as their string forms and are turned back into enums on read. The two username rule enums
 * reach the request layer through CommConfig. Equality requires the same class and the same
 * non-empty id.
 */
package com.umeng.h5.core.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 自有帐号
 *
 */
public class CommUser extends BaseBean {

    /**
     * 自有帐号下的用户性别
     *
     */
    public enum Gender {
        MALE {
            @Override
            public String toString() {
                return "male";
            }
        }, FEMALE {
            @Override
            public String toString() {
                return "female";
            }
        };

        /**
         * Matches the lowercase strings from toString; null, empty or unrecognized input all yield
         * MALE, so for example "Female" with a capital letter reads back as MALE.
         */
        public static Gender convertToEnum(String str) {
            if (!TextUtils.isEmpty(str)) {
                if (str.equals(MALE.toString())) {
                    return MALE;
                } else if (str.equals(FEMALE.toString())) {
                    return FEMALE;
                }
            }
            return MALE;
        }
    }

    //用户名非法字符的校验规则
    public static enum USERNAME_RULE {
        /**
         * DEFAULT has no override, so its toString is the constant name, while the other constants
         * return lowercase strings.
         */
        DEFAULT, NO_BLANK {
            @Override
            public String toString() {
                return "no_blank";
            }
        }, NO_RESTRICT {
            @Override
            public String toString() {
                return "no_restrict";
            }
        };
    }

    //用户名字符长度的校验规则
    public static enum USERNAME_LEN_RULE {
        DEFAULT, NO_RESTRICT {
            @Override
            public String toString() {
                return "no_restrict";
            }
        };
    }

    public String name = "";

    public int age; //年龄

    public Gender gender = Gender.MALE; //性别

    public String iconUrl = ""; //用户头像的URL

    public Source source; //来自于哪个平台

    /**
     * Starts as an empty Bundle; the parcel constructor replaces it with whatever readBundle
     * returns.
     */
    public Bundle extraData = new Bundle();//额外数据

    /**
     * 用户所属的等级
     */
    public int level;

    /**
     * 等级名称
     */
    public String levelTitle = "";

    public String sourceUid; //用户在该第三方平台下的UID

    public long expireTime; //过期时间

    public int score; //用户积分

    public int isSelfCount; //是否是自己

    public String accessCookie;

    public CommUser() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them after BaseBean's two strings;
     * reordering or adding a field on one side only shifts every later read. expireTime and
     * accessCookie are not in this order and keep their default values.
     */
    public CommUser(Parcel in) {
        super(in);
        this.age = in.readInt();
        String genderStr = in.readString();
        this.gender = Gender.convertToEnum(genderStr);
        this.iconUrl = in.readString();
        this.level = in.readInt();
        this.levelTitle = in.readString();
        this.name = in.readString();
        String sourceStr = in.readString();
        // An empty string, written when source was null, converts back to null here.
        this.source = Source.convertEnum(sourceStr);
        this.extraData = in.readBundle();
        this.sourceUid = in.readString();
        this.score = in.readInt();
        this.isSelfCount = in.readInt();
    }

    public CommUser(String uid) {
        this.id = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.age);
        // gender must be non-null here because toString is called on it; the field starts as MALE.
        dest.writeString(this.gender.toString());
        dest.writeString(this.iconUrl);
        dest.writeInt(this.level);
        dest.writeString(this.levelTitle);
        dest.writeString(this.name);
        String sourceStr = "";
        if (this.source != null) {
            sourceStr = source.toString();
        }
        dest.writeString(sourceStr);
        dest.writeBundle(this.extraData);
        dest.writeString(this.sourceUid);
        dest.writeInt(this.score);
        dest.writeInt(this.isSelfCount);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((this.name == null) ? 0 : this.id.hashCode());

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (super.equals(obj) && getClass() == obj.getClass()) {
            CommUser temp = (CommUser) obj;
            result = this.id.equals(temp.id);
        }

        return result;
    }

    public static final Parcelable.Creator<CommUser> CREATOR = new Parcelable.Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel source) {
            return new CommUser(source);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };

    @Override
    public String toString() {
        return "CommUser [name=" + name + ", age=" + age + ", gender="
                + gender + ", iconUrl=" + iconUrl + ", source=" + source
                + ", extraData=" + extraData + ", level=" + level
                + ", levelTitle=" + levelTitle
                + ", token=" + ", feedCount=" + "]";
    }

}
