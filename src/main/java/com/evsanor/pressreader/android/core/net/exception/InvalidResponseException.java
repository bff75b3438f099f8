package com.evsanor.pressreader.android.core.net.exception;

/**
 * A server answer that could not be read.
 */
public class InvalidResponseException extends Exception {
    public InvalidResponseException() {
        super();
    }
}
