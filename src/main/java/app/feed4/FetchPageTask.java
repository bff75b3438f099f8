/*
 * Deferred call that, when run, asks the provider's current article source for its items and
 * returns that Observable.
 */
package app.feed4;

import java.util.concurrent.Callable;

public final class FetchPageTask implements Callable {
    public final TranslatedArticlesSource provider;

    public FetchPageTask(TranslatedArticlesSource provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return provider.getArticleSource().fetchItems();
    }
}
