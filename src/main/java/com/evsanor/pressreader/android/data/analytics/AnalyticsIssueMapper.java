package com.evsanor.pressreader.android.data.analytics;

import app.article.Issue;
import app.library.LibraryItem;

/**
 * The issue as the analytics trackers take it: they report an opened issue from its library item
 * (AppServices.Analytics.trackIssueOpened).
 */
public final class AnalyticsIssueMapper {
    private AnalyticsIssueMapper() {
    }

    public static LibraryItem map(Issue issue) {
        return issue.getPublication();
    }
}
