// Stand-in for the chat SDK's VideoMessageBody: a video message's body (video file, thumbnail path, length in
// seconds, file size).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

	private final String localThumb;
	private final int length;
	private final long fileLength;

	public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
		this(videoFile.getName(), videoFile.getAbsolutePath(), localThumb, length, fileLength);
	}

	private VideoMessageBody(String fileName, String localUrl, String localThumb, int length, long fileLength) {
		super(fileName, localUrl);
		this.localThumb = localThumb;
		this.length = length;
		this.fileLength = fileLength;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(fileName);
		out.writeString(localUrl);
		out.writeString(localThumb);
		out.writeInt(length);
		out.writeLong(fileLength);
	}

	public static final Parcelable.Creator<VideoMessageBody> CREATOR = new Parcelable.Creator<VideoMessageBody>() {
		public VideoMessageBody createFromParcel(Parcel in) {
			return new VideoMessageBody(in.readString(), in.readString(), in.readString(), in.readInt(), in.readLong());
		}

		public VideoMessageBody[] newArray(int size) {
			return new VideoMessageBody[size];
		}
	};
}
