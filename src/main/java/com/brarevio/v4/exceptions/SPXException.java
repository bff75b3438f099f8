package com.brarevio.v4.exceptions;

/** A failure of the video ad session: the message says what failed, the cause why. */
public class SPXException extends RuntimeException {

    public SPXException(String message, Throwable cause) {
        super(message, cause);
    }
}
