/*
 * Stand-in for Google's User Messaging Platform (consent forms; see README, "Stand-ins"). No
 * consent server is reached here: every request ends in an error such as this one.
 */
package com.google.android.ump;

public class FormError {
    /** The code of a request that could not reach the consent server. */
    public static final int INTERNET_ERROR = 2;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
