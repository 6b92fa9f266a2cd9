// Stand-in for the chat SDK's EaseMobException: a failed chat call, with an error code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	private int errorCode = -1;

	public EaseMobException(String message) {
		super(message);
	}

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	/** Wraps a failure of an inner step; the message becomes the inner exception's toString(). */
	public EaseMobException(Throwable cause) {
		super(cause);
	}

	public int getErrorCode() {
		return errorCode;
	}
}
