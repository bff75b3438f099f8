/*
 * Abstract base for a replica page source: subclasses supply paging, zoom, lifecycle and download
 * behaviour, while the base owns the shared reactive state. Four BehaviorSubjects hold the latest
 * page listener, article request, bitmap and item, and each replays its last value to new
 * subscribers. onArticleChanged starts an image load for the event's article and records the
 * subscription in disposables, so clearing that container drops pending loads.
 */
package app.articles2;

import android.graphics.Bitmap;

import app.article2.ArticleUiListener;

import app.async.ArticleImageLoader;

import app.easing.ArticleChangedEvent;

import app.issue.model.ArticleInfo;
import app.issue.model.IssueGroup;
import app.issue.model.PageListener;

import app.radio2.Filter2;

import app.article.ui.PickerSizing;

import app.di5.AppContainer;

import io.reactivex.Single;

import com.facebook.appevents.ErrorLogConsumer;

import java.util.List;

import io.reactivex.internal.operators.single.SingleFromCallable;

public abstract class ReplicaPageSource {

    public abstract int getPageCount();

    public abstract int getCurrentPage();

    public abstract String getTitle();

    public abstract List<ArticleInfo> getPageItems(final int i);

    public abstract List<IssueGroup> getSections();

    public abstract void selectPage(final int i);

    public abstract boolean hasContent();

    public abstract boolean isLandscape();

    public abstract boolean isDoublePage();

    public abstract void zoomIn();

    public abstract void zoomOut();

    public abstract void showNextPage();

    public abstract void showPreviousPage();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void reload();

    public abstract Single<ArticleInfo> downloadPage(final ArticleInfo articleInfo);

    /**
     * The default layout filter returns true for every ArticleInfo; the field is not final, so it
     * can be reassigned.
     */
    public Filter2 pageLayout = articleInfo -> true;

    public final io.reactivex.subjects.BehaviorSubject<PageListener> pageStateSubject;

    public final io.reactivex.subjects.BehaviorSubject<ArticleChangedEvent> requestSubject;

    public final io.reactivex.subjects.BehaviorSubject<Bitmap> bitmapSubject;

    public final io.reactivex.subjects.BehaviorSubject<ArticleInfo> itemSubject;

    /**
     * Collects subscriptions started here, such as the image load in onArticleChanged, so they can
     * be disposed together.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables;

    public final PickerSizing pickerSizing;

    public ReplicaPageSource() {
        pageStateSubject = io.reactivex.subjects.BehaviorSubject.create();
        requestSubject = io.reactivex.subjects.BehaviorSubject.create();
        bitmapSubject = io.reactivex.subjects.BehaviorSubject.create();
        itemSubject = io.reactivex.subjects.BehaviorSubject.create();
        disposables = new io.reactivex.disposables.CompositeDisposable();
        AppContainer instance = AppContainer.getInstance();
        // pickerSizing is read once, at construction, from the app component's picker sizing
        // provider.
        pickerSizing = instance.getAppComponent().logProvider.get();
    }

    public final void onArticleChanged(final ArticleChangedEvent articleChangedEvent) {

        ArticleImageLoader loader = new ArticleImageLoader(1, this, articleChangedEvent.getArticle());
        // The loader is wrapped as a Callable-backed Single: the work runs on the io scheduler and
        // the result is delivered on the Android main thread.
        final Single single = new SingleFromCallable<>(loader)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        ArticleUiListener convertListener = new ArticleUiListener(14, this);
        ErrorLogConsumer errorConsumer = new ErrorLogConsumer(3);
        // Success goes to the ArticleUiListener and errors go to the ErrorLogConsumer; the
        // observer is itself a Disposable, which is why it can be added to disposables.
        final io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(convertListener, errorConsumer);
        single.subscribe(observer);
        disposables.add(observer);
        // The event is published right after subscribing, so subscribers see the request before
        // the asynchronous load has finished.
        requestSubject.onNext(articleChangedEvent);
    }

}
