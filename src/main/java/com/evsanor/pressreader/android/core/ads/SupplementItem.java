package com.evsanor.pressreader.android.core.ads;

/**
 * An advertisement the servers offer for a screen (the start screen's splash ad): the page to show
 * and how long it stays, in seconds, as the server sends it.
 */
public class SupplementItem {

    /** The address of the ad's page. */
    public String url;

    /** How many seconds the ad stays on screen (a number in text). */
    public String seconds;

    public SupplementItem(String url, String seconds) {
        this.url = url;
        this.seconds = seconds;
    }
}
