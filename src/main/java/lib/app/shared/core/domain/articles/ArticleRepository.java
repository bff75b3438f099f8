package lib.app.shared.core.domain.articles;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.Flowable;
import lib.app.shared.core.domain.model.Article;

/** The articles the user has read in the flow lists (by id). observeArticle records one and emits it. */
public class ArticleRepository {
    public final Set<String> readArticleIds = new HashSet<>();

    public Flowable<Article> observeArticle(Article article) {
        return Flowable.fromCallable(() -> {
            synchronized (readArticleIds) {
                readArticleIds.add(article.id);
            }
            return article;
        });
    }

    public boolean isRead(String articleId) {
        synchronized (readArticleIds) {
            return readArticleIds.contains(articleId);
        }
    }
}
