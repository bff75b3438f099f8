package com.brarevio.v4.exceptions;

import com.facebook.appevents.j_2;

public class SPXRuntimeException extends SPXException {

    public SPXRuntimeException(String message, Exception e) {
        // Passes the caller's exception on to SPXException together with the built message.
        super(
                j_2.d("SDK controller error: ", message),
                e
        );
    }
}
