package com.evsanor.pressreader.android.search;

import java.util.Map;

/**
 * A result of the library's full-text search. Its matches are the rows SearchDbAdapterNDK.nextResult
 * reads from the full_text_search table; the library screen shows a picked one in its article view.
 */
public final class SearchResult {

    private SearchResult() {
    }

    /** One matching article of a downloaded issue, with the columns of its search row. */
    public static final class Match {
        public final String issueId;
        public final String issueTitle;
        public final String issuePublishDate;
        public final String languageCode;
        public final String articleId;
        public final String articleTitle;
        public final String articleSubtitle;
        public final String articleAnnotation;
        public final String articleText;

        /** A match from one row of SearchDbAdapterNDK.nextResult (column name -> value). */
        public Match(Map<String, String> row) {
            issueId = row.get("issue_id");
            issueTitle = row.get("issue_title");
            issuePublishDate = row.get("issue_publish_date");
            languageCode = row.get("language_code");
            articleId = row.get("article_id");
            articleTitle = row.get("article_title");
            articleSubtitle = row.get("article_subtitle");
            articleAnnotation = row.get("article_annotation");
            articleText = row.get("article_text");
        }
    }
}
