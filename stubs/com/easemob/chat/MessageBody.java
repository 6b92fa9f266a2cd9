// Stand-in for the chat SDK's MessageBody: the content of an EMMessage (text, file, video, command).
package com.easemob.chat;

import android.os.Parcelable;

public abstract class MessageBody implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
