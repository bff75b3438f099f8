package lib.app.shared.core.reading.flow.data;

import java.util.ArrayList;
import java.util.List;

import app.feed4.FeedProvider;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import lib.app.shared.core.domain.model.Article;
import lib.app.shared.core.reading.flow.blocks.ArticleBlock;
import lib.app.shared.core.reading.flow.blocks.FlowBlock;

/**
 * The content of a flow list: the blocks loaded so far and their articles, loaded page by page
 * through the app's feed that the provider is built on. translatedLanguageIso is the language the
 * articles are asked for (null: as published); notifyChanged tells the list that it changed.
 */
public class FlowDataProvider {
    public final FeedProvider feed;
    public final List<FlowBlock> blocks = new ArrayList<>();
    public final List<Article> articles = new ArrayList<>();
    public String translatedLanguageIso;
    public final PublishSubject<FlowDataProvider> changes = PublishSubject.create();

    public FlowDataProvider(FeedProvider feed) {
        this.feed = feed;
    }

    /** Emits this provider each time notifyChanged runs. */
    public Observable<FlowDataProvider> observeChanges() {
        return changes;
    }

    public void notifyChanged() {
        changes.onNext(this);
    }

    /**
     * Loads the next page of the feed in the provider's language. With no feed the blocks held
     * already are the whole list. Each new article becomes an article block; the blocks and
     * articles lists grow by the page.
     */
    public Single<List<FlowBlock>> loadBlocks() {
        if (feed == null) {
            return Single.just(new ArrayList<>(blocks));
        }
        feed.setLanguageIso(translatedLanguageIso);
        return feed.load().map(loaded -> {
            List<FlowBlock> page = new ArrayList<>();
            if (blocks.isEmpty()) {
                // A fresh list starts with the blocks set before loading (for example a header).
                page.addAll(blocks);
            }
            for (Object item : loaded) {
                app.article.Article source = (app.article.Article) item;
                if (source == null || contains(source.getId())) {
                    continue;
                }
                Article article = Article.from(source);
                ArticleBlock block = new ArticleBlock(article);
                article.block = block;
                articles.add(article);
                page.add(block);
            }
            for (FlowBlock block : page) {
                if (!blocks.contains(block)) {
                    blocks.add(block);
                }
            }
            return page;
        });
    }

    /** True when an article with this id is loaded already. */
    public boolean contains(String articleId) {
        for (Article article : articles) {
            if (article.id != null && article.id.equals(articleId)) {
                return true;
            }
        }
        return false;
    }
}
