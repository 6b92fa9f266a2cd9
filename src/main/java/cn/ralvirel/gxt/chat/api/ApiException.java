/*
 * Carries an error code and a user-facing message for a failed API call. The static factories pair
 * fixed codes with strings from the app's resources, and the public code constants let callers
 * branch on token and wait errors.
 */
package cn.ralvirel.gxt.chat.api;

import android.content.Context;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;

public class ApiException extends Exception{

    public static final int ERROR_CODE_TOKEN_EXPIRED = 1001;
    public static final int ERROR_CODE_TOKEN_INVALID = 1002;
    public static final int ERROR_CODE_PLEASE_WAIT = 1008;

    private static final long serialVersionUID = 1L;

    private static final int DEFAULT_CODE = 999;
    private static final int ERROR_CODE_NETWORK = 1000;
    private static final int ERROR_CODE_FORCE_LOGOUT = 1007;
    private static final int ERROR_CODE_SESSION_EXPIRED = 2001;

    /**
     * Read once when the class loads. Every constructor dereferences it through the errorMessage
     * initializer, so the application instance must be available before the first ApiException is
     * built.
     */
    private static Context appContext = GXTApplication.getInstance();
    private int errorCode = DEFAULT_CODE;
    /**
     * Runs before each constructor body, so the constructors that take a message overwrite this
     * default after the resource lookup has already happened.
     */
    private String errorMessage = appContext.getResources().getString(R.string.err_msg_default);

    public ApiException() {}

    public ApiException(int errorCode) {
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ApiException(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public static ApiException createSessionExpired() {
        // Keeps the default resource message and only changes the code.
        return new ApiException(ERROR_CODE_SESSION_EXPIRED);
    }

    public static ApiException createNetworkError() {
        return new ApiException(ERROR_CODE_NETWORK, appContext.getResources().getString(R.string.err_msg_default_network));
    }

    /**
     * Keeps DEFAULT_CODE 999 and only swaps in the unknown-error text.
     */
    public static ApiException createUnknownError() {
        return new ApiException(appContext.getResources().getString(R.string.err_msg_unknown_err));
    }

    /**
     * Any caller-supplied message is reported under code 1008.
     */
    public static ApiException createWithMessage(String errorMessage) {
        return new ApiException(ERROR_CODE_PLEASE_WAIT, errorMessage);
    }

    public static ApiException createForceLogout() {
        return new ApiException(ERROR_CODE_FORCE_LOGOUT);
    }
}
