package com.brarevio.v4.exceptions;

/** The ad session was started without an ad request. */
public class SPXMissingParamException extends SPXException {

    public SPXMissingParamException() {
        super("The ad request is missing", null);
    }
}
