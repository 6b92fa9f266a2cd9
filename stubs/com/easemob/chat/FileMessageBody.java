// Stand-in for the chat SDK's FileMessageBody: a body that carries a file on this device.
package com.easemob.chat;

public abstract class FileMessageBody extends MessageBody {

	final String fileName;
	final String localUrl;

	FileMessageBody(String fileName, String localUrl) {
		this.fileName = fileName;
		this.localUrl = localUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
