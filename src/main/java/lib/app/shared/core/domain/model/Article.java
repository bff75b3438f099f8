package lib.app.shared.core.domain.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.client.shared.core.data.articles.ArticleCounters;
import app.client.shared.core.data.articles.ArticleIssue;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;

/**
 * An article of the flow: its issue and page, its language, its counters and the block that shows
 * it. textLength caches the length of all paragraphs (0 until a reader measures it); the tracking
 * fields go with each reading report.
 */
public class Article {
    public String id;
    public String title;
    /** The app's article this one was loaded as (null for articles made in the flow). */
    public app.article.Article source;
    public ArticleIssue issue;
    public PageInfo page;
    public String language;
    public ArticleCounters counters;
    public ArticleBlock block;
    public float textLength;
    /** Set once the user has seen the article in a flow list. */
    public boolean isRead;
    public String trackingSource;
    public String trackingIssue;
    public String trackingLanguage;
    public List<String> paragraphs = new ArrayList<>();

    /** The flow's article for an article the app's feeds and requests load. */
    public static Article from(app.article.Article source) {
        Article article = new Article();
        article.source = source;
        article.id = source.getId();
        // the title is the article's headline (displayTitle holds its numeric id)
        article.title = source.getHeadline(true) != null ? source.getHeadline(true).text : null;
        article.language = source.getLanguageIso();
        if (source.paragraphs != null) {
            for (Object paragraph : source.paragraphs) {
                if (paragraph instanceof String) {
                    article.paragraphs.add((String) paragraph);
                }
            }
        }
        return article;
    }

    public String getId() {
        return id;
    }

    /** The issue's date as the issue reports it, or null when the article has no issue. */
    public String getIssueDate() {
        return issue != null ? issue.getIssueDate() : null;
    }

    public List<String> getParagraphs() throws IOException {
        return paragraphs;
    }
}
