/*
 * Loads collection data for a popup before its collection picker is shown. With an article, it
 * zips the article's collections, looked up by root title, with all collections through a
 * DispatchingCallback bound to the popup, then runs ArticleRefreshRunnable on the main thread once
 * that completes. Without an article, it loads all collections and hands them to
 * JsonResultConsumer on the main thread. Both subscriptions are added to the popup's
 * CompositeDisposable, so disposing it cancels them.
 */
package app.search2;

import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback;

import app.article.Article;
import app.article3.CollectionRepository;
import io.reactivex.disposables.CompositeDisposable;
import app.articles.FilterState;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.operators.completable.CompletableFromSingle;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashSet;

public final class ArticleLoadRunnable implements Runnable {
    public final Article article;
    public final ArticleOptionsPopup popup;
    public final FilterState filterState;
    public final HashSet selectedIds;

    public ArticleLoadRunnable(ArticleOptionsPopup articleOptionsPopup, Article article, HashSet hashSet, FilterState filterState) {
        this.popup = articleOptionsPopup;
        this.article = article;
        this.selectedIds = hashSet;
        this.filterState = filterState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ArticleOptionsPopup articleOptionsPopup = this.popup;
        CompositeDisposable compositeDisposable = articleOptionsPopup.disposables;
        Article article = this.article;
        HashSet hashSet = this.selectedIds;
        FilterState filterState = this.filterState;
        // A null article takes the all-collections path below.
        if (article != null) {
            Single collectionsForArticle = CollectionRepository.getCollectionsForArticle(articleOptionsPopup.service, article.getRootTitle());
            Single zipped = Single.zip(collectionsForArticle, articleOptionsPopup.collectionRepository.getCollections(articleOptionsPopup.service), new DispatchingCallback(26, articleOptionsPopup));
            // Converting to a Completable drops the zipped value, so only completion matters.
            // observeOn delivers that completion on the main thread.
            Completable completable = new CompletableFromSingle<>(zipped).observeOn(AndroidSchedulers.mainThread());
            // The observer runs the refresh Action once the zipped load completes.
            CallbackCompletableObserver completableObserver = new CallbackCompletableObserver(new ArticleRefreshRunnable(articleOptionsPopup, article, hashSet, filterState));
            completable.subscribe(completableObserver);
            // The observer is added after subscribing. As a Disposable, it is cancelled when the
            // popup's composite is cleared.
            compositeDisposable.add(completableObserver);
            return;
        }
        Single allCollections = articleOptionsPopup.collectionRepository.getCollections(articleOptionsPopup.service).observeOn(AndroidSchedulers.mainThread());
        JsonResultConsumer jsonResultConsumer = new JsonResultConsumer(articleOptionsPopup, hashSet, filterState);
        // ON_ERROR_MISSING does not handle a load failure here. It reports the failure to
        // RxJavaPlugins wrapped in OnErrorNotImplementedException.
        Functions.OnErrorMissingConsumer handler = Functions.ON_ERROR_MISSING;
        ConsumerSingleObserver singleObserver = new ConsumerSingleObserver<>(jsonResultConsumer, handler);
        allCollections.subscribe(singleObserver);
        compositeDisposable.add(singleObserver);
    }
}
