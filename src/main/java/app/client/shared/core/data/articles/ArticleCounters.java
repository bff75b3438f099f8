package app.client.shared.core.data.articles;

/** The reader counts of an article; the flow reads the number of comments. */
public class ArticleCounters {
    public int comments;
}
