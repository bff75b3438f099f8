package com.evsanor.pressreader.android.core.promo;

/**
 * A promotion the service offers on the library screen (ProfileApi.getPromotions): shown
 * {@code delay} ms after the screen opens and hidden {@code duration} ms later.
 */
public class Promotion {

    /** Milliseconds from the screen's start until the promotion shows. */
    public long delay;

    /** Milliseconds the promotion stays on screen. */
    public long duration;
}
