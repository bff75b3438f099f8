package app.client.shared.core.locator;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.di5.AppContainer;
import app.feed.xml.ArticleJsonParser;
import app.library.LibraryItem;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import lib.app.shared.core.domain.model.Article;

/** The user's downloaded issues: the articles stored with an issue, read from the app's database. */
public class MyLibraryRepository {
    public final AppContainer container;

    public MyLibraryRepository(AppContainer container) {
        this.container = container;
    }

    /**
     * The stored articles of the library issue with this cid, in issue order; an issue not in the
     * library has none. The database is read on the io scheduler.
     */
    public Single<List<Article>> loadArticles(String cid) {
        return Single.fromCallable(() -> {
            List<Article> articles = new ArrayList<>();
            LibraryItem item = container.getMyLibrary().findItem(cid);
            if (item == null) {
                return articles;
            }
            for (JsonObject json : container.issueArticlesLoader.get().loadArticles(item).values()) {
                articles.add(Article.from(ArticleJsonParser.INSTANCE.parseArticle(json)));
            }
            return articles;
        }).subscribeOn(Schedulers.io());
    }
}
