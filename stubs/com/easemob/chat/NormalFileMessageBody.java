// Stand-in for the chat SDK's NormalFileMessageBody: a file message's body (name, local path where the file is
// or will be downloaded to, remote address on the chat server).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalFileMessageBody extends FileMessageBody {

	private final String remoteUrl;

	NormalFileMessageBody(String fileName, String localUrl, String remoteUrl) {
		super(fileName, localUrl);
		this.remoteUrl = remoteUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeString(localUrl);
		out.writeString(remoteUrl);
	}

	public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
		public NormalFileMessageBody createFromParcel(Parcel in) {
			return new NormalFileMessageBody(in.readString(), in.readString(), in.readString());
		}

		public NormalFileMessageBody[] newArray(int size) {
			return new NormalFileMessageBody[size];
		}
	};
}
