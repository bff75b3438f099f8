package lib.app.shared.core.domain.analytics.handlers;

import io.reactivex.functions.Consumer;
import lib.app.shared.core.domain.model.Article;

/** An article the list showed is recorded read: the flow's article keeps the mark. */
public class ArticleReadConsumer implements Consumer<Article> {
    public final Article article;

    public ArticleReadConsumer(Article article) {
        this.article = article;
    }

    @Override
    public void accept(Article read) {
        article.isRead = true;
    }
}
