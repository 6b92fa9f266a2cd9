/*
 * Rebuilds a Friend by handing the Parcel to Friend's constructor, which must read fields in the
 * order they were written.
 */
package cn.ralvirel.gxt.chat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Friend.CREATOR：从Parcel重建Friend
 */
class FriendCreator implements Parcelable.Creator<Friend> {

	@Override
	public Friend createFromParcel(Parcel source) {
		return new Friend(source);
	}

	@Override
	public Friend[] newArray(int size) {
		return new Friend[size];
	}
}
