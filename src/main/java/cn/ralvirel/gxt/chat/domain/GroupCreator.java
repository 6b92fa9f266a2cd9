/*
 * Parcel factory for Group; newArray only allocates, leaving every slot null.
 */
package cn.ralvirel.gxt.chat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group.CREATOR：从Parcel重建Group
 */
class GroupCreator implements Parcelable.Creator<Group> {

	@Override
	public Group createFromParcel(Parcel source) {
		return new Group(source);
	}

	@Override
	public Group[] newArray(int size) {
		return new Group[size];
	}
}
