package com.evsanor.pressreader.android.opinion;

/**
 * The opinion list's settings: the order the opinions are listed in (the header's three sort
 * buttons; the choice is stored with the other settings).
 */
public final class OpinionSettings {

    public enum SortOrder {
        Rate, Date, TopGrowing
    }

    private OpinionSettings() {
    }
}
