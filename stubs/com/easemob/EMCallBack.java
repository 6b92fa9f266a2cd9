// Stand-in for the chat SDK's EMCallBack: the outcome of a call that finishes later (sign-in, sign-out, sending, log upload).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
