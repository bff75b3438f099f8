package app.client.shared.core.reading.flow;

/**
 * The comments thread of an article in a popup, with the count of comments the article showed
 * when the thread opened; changes of the thread update the article in the flow.
 */
public class CommentCountListener extends CommentsPopupListener {
    public int commentsCount;

    public CommentCountListener(ArticlePopupWindow popup, int commentsCount) {
        super(popup);
        this.commentsCount = commentsCount;
    }
}
