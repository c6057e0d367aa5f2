/*
 * Gives beans an id and a free custom field, writes and reads both to a Parcel in that order, and
 * bases equality and hashing on the id when it is non-empty, with identity hashing otherwise.
 */
package com.umeng.h5.core.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 具备id的Bean，若存在ID，则其hashCode就是用ID来做，不然跟Object的方法相同
 *
 */
public abstract class BaseBean implements Parcelable {
	public String id = "";

	//外部自定义字段
	public String customField = "";

	public BaseBean() {
	}

    protected BaseBean(Parcel in) {
        this.id = in.readString();
        this.customField = in.readString();
    }

    public BaseBean(String id) {
		this.id = id;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(customField);
	}

	@Override
	public boolean equals(Object o) {
		// A null or empty id makes this return false for every argument, so beans without an id
		// never compare equal here.
		if (o == null || TextUtils.isEmpty(this.id) || !(o instanceof BaseBean)) {
			return false;
		}
		BaseBean another = (BaseBean) o;
		
		return this.id.equals(another.id);
	}

	@Override
	public int hashCode() {
		return TextUtils.isEmpty(this.id) ? super.hashCode() : this.id.hashCode();
	}
}
