package lib.app.shared.core.domain.analytics.reading.model;

import java.util.ArrayList;
import java.util.List;

/** What a list showed at one scroll stop: for each article, how much of it was seen. */
public class ReadingBatch {
    public static class Entry {
        public final String articleId;
        public final float start;
        public final float textRatio;
        public final float screenRatio;
        public final boolean complete;
        public final String source;
        public final String issue;
        public final String language;

        public Entry(String articleId, float start, float textRatio, float screenRatio, boolean complete, String source, String issue,
                     String language) {
            this.articleId = articleId;
            this.start = start;
            this.textRatio = textRatio;
            this.screenRatio = screenRatio;
            this.complete = complete;
            this.source = source;
            this.issue = issue;
            this.language = language;
        }
    }

    public final List<Entry> entries = new ArrayList<>();

    /** textRatio is the shown share of the text (capped at 1), screenRatio the share of the list height. */
    public void add(String articleId, float start, float textRatio, float screenRatio, boolean complete, String source, String issue,
                    String language) {
        entries.add(new Entry(articleId, start, Math.min(1.0f, textRatio), screenRatio, complete, source, issue, language));
    }
}
