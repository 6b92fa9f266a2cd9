// Stand-in for the chat SDK's TextMessageBody: the text of a text message.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(message);
	}

	public static final Parcelable.Creator<TextMessageBody> CREATOR = new Parcelable.Creator<TextMessageBody>() {
		public TextMessageBody createFromParcel(Parcel in) {
			return new TextMessageBody(in.readString());
		}

		public TextMessageBody[] newArray(int size) {
			return new TextMessageBody[size];
		}
	};
}
