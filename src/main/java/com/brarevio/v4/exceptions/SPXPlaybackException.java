package com.brarevio.v4.exceptions;

/** The ad player failed while playing an ad. */
public class SPXPlaybackException extends SPXException {

    public SPXPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
