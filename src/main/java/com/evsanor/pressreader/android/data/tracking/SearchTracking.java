package com.evsanor.pressreader.android.data.tracking;

/** Where a search of the article flow was started, as analytics names it. */
public final class SearchTracking {

    private SearchTracking() {
    }

    public enum Source {
        ForYou("For You");

        public final String value;

        Source(String value) {
            this.value = value;
        }
    }
}
