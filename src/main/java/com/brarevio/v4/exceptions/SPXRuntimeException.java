/*
 * Wraps another exception as an SPXException whose message gets a fixed controller-error prefix.
 */
package com.brarevio.v4.exceptions;


public class SPXRuntimeException extends SPXException {

    public SPXRuntimeException(String message, Exception e) {
        super(
                "SDK controller error: " + message,
                e
        );
    }
}
