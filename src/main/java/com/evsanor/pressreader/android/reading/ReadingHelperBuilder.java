package com.evsanor.pressreader.android.reading;

import android.app.Activity;

/** Collects what a screen's reading helper works with: the screen and how it opens an article. */
public final class ReadingHelperBuilder {
    public final Activity activity;
    public ArticleListener articleListener;

    public ReadingHelperBuilder(Activity activity) {
        this.activity = activity;
    }

    public ReadingHelper build() {
        return new ReadingHelper(activity, articleListener);
    }
}
