package com.brarevio.v4.exceptions;

/** The ad server answered with no ads. */
public class SPXNoAdsException extends SPXException {

    public SPXNoAdsException() {
        super("No ads were returned", null);
    }
}
