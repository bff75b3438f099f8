package com.evsanor.pressreader.android.core.net.exception;

/**
 * A request that the server answered with an error code; the message is the server's text.
 */
public class ResponseException extends Exception {
    /** The server's error code; statusCode holds the same value. */
    public final int errorCode;
    public final int statusCode;

    public ResponseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.statusCode = errorCode;
    }

    /** The server's message text (the exception message). */
    public String getErrorMessage() {
        return getMessage();
    }
}
