/*
 * Plays two unrelated roles. As a Consumer it takes a loaded IssueLayout and runs a NewspaperView
 * through its post-load setup; as a Function it turns a Long into a Collection. The consumer first
 * decides double-page mode, stops with an error when the current item is empty, and applies page
 * and article hints from the intent extras. It then starts optional background fetches, tracked in
 * mainDisposables, opens or leaves smart flow, wires the page sliders, and finally schedules the
 * chrome and tooltip timers. The view field must hold a NewspaperView for accept and a String for
 * apply, otherwise the cast fails.
 */
package app.article3;

import io.reactivex.schedulers.Schedulers;
import com.evsanor.pressreader.android.core.MainHandler;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;


import app.dispatch.ActionRouter;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.auth.FetchCallable;

import app.ui.callbacks.ArticleRefresher;

import app.library.LibraryItem;

import app.search2.ArticleOptionsPopup;

import app.ui2.NetworkUtils;

public final class LayoutLoadedHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final Object view;
    /**
     * Passed to openSmartFlow and used to trigger a redraw in accept; stored as the selected flag
     * in apply.
     */
    public final boolean reload;

    public LayoutLoadedHandler(Object obj, boolean z) {
        this.view = obj;
        this.reload = z;
    }

    @Override
    public void accept(Object obj) {
        app.article.IssueLayout newsLayout = (app.article.IssueLayout) obj;
        NewspaperView this$0 = (NewspaperView) this.view;
        String str = this$0.logTag;
        StringBuilder sb = new StringBuilder();
        sb.append("On layout loaded : ");
        sb.append(newsLayout.toString());
        Log.v(str, sb.toString());
        // A finishing view gets only the log line above and no layout work.
        if (this$0.isFinishing()) {
            return;
        }
        // Runs before the empty-item check below and only when getSize() is above 2, so pages 2
        // and 3 can be read. The anchor is the render view when present, else the render switcher;
        // with neither, both sizes count as 0.
        if (this$0.currentItem != null && this$0.currentItem.getSize() > 2) {
            int max = 0;
            View anchor = this$0.renderView != null ? this$0.renderView : this$0.renderSwitcher;
            View anchor2 = this$0.renderView != null ? this$0.renderView : this$0.renderSwitcher;
            if (anchor != null) {
                max = Math.max(anchor.getWidth(), anchor.getHeight());
            }
            // Width of pages 2 and 3 scaled to the shorter side of the view
            int i2 = (int) ((((float) (anchor2 == null ? 0 : Math.min(anchor2.getWidth(), anchor2.getHeight()))) * 1.0f) / ((float) this$0.currentItem.articleIndex.getPage(2).bounds.height) * ((float) (this$0.currentItem.articleIndex.getPage(2).bounds.width + this$0.currentItem.articleIndex.getPage(3).bounds.width)));
            // Example: a 1000 x 600 view gives max 1000 and shorter side 600. With page 2 at 800
            // wide and 1200 high and page 3 at 800 wide, i2 is 600 / 1200 * 1600 = 800, which
            // exceeds 0.7 * 1000 = 700, so double pages are forced.
            this$0.forceDoublePage = ((double) i2) > ((double) max) * 0.7d;
        }
        // A null or empty item stops here after showing the missing-files error, so nothing below
        // runs.
        if (this$0.currentItem == null || this$0.currentItem.getSize() <= 0) {
            this$0.showMissingFilesError();
            return;
        }
        this$0.subscribeToCurrentPage();
        // Read before it is cleared; its old value decides below whether applyOrientationLayout
        // runs.
        boolean isSmartRendering = this$0.hasPendingScroll;
        this$0.hasPendingScroll = false;
        this$0.progressBarView.setVisibility(8);
        Bundle extras = this$0.getIntent().getExtras();
        if (extras != null) {
            boolean containsKey = extras.containsKey("page_number");
            // An explicit page number wins: the article's source index is used only when the
            // extras carry no page number.
            if (containsKey) {
                this$0.currentPageNumber = extras.getInt("page_number");
            }
            if (extras.containsKey("article_id")) {
                app.article.Article article = this$0.currentItem.articleIndex.findArticle(extras.getString("article_id"));
                if (article != null) {
                    if (!containsKey) {
                        this$0.currentPageNumber = article.sourceInfo.index;
                    }
                    // Outside smart flow, the article is refreshed by an ArticleRefresher posted
                    // on the main handler after 100 ms; MainHandler.init is called before
                    // mainHandler is read.
                    if (!this$0.openedInSmartFlow) {
                        MainHandler.init();
                        Handler m = MainHandler.mainHandler;
                        ArticleRefresher dVar = new ArticleRefresher(this$0, false, article);
                        m.postDelayed(dVar, 100L);
                    }
                }
            }
        }
        if (isSmartRendering && this$0.renderView != null) {
            this$0.applyOrientationLayout();
        }
        // With articles present, articlesAvailable becomes true and background fetches may start;
        // otherwise it becomes false and only openSmartFlow runs.
        if (this$0.currentItem.articleIndex != null && this$0.currentItem.articleIndex.hasAnyArticle()) {
            // Skipped when offline or in data-saving mode. The fetch runs on the computation
            // scheduler and its result reaches ArticleCallbackAdapter on the Android main thread.
            // Errors go to the default error consumer, and the observer is added to
            // mainDisposables with the view's other subscriptions.
            if (NetworkUtils.isConnected() && !this$0.preferences.isDataSaving()) {
                FetchCallable nVar = new FetchCallable(2, this$0);
                Single jVar = new SingleFromCallable<>(nVar).subscribeOn(Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
                ArticleCallbackAdapter callbackAdapter = new ArticleCallbackAdapter(16, this$0);
                io.reactivex.functions.Consumer<Throwable> consumer = Functions.ERROR_CONSUMER;
                ConsumerSingleObserver bVar = new ConsumerSingleObserver<>(callbackAdapter, consumer);
                jVar.subscribe(bVar);
                this$0.mainDisposables.add(bVar);
            }
            // Runs only when the item supports radio and settings do not disable it. ActionRouter
            // sees the fetched value through doOnSuccess; converting to a Completable then drops
            // the value, and completion goes to the empty action.
            if (this$0.currentItem.isRadioSupported() && !this$0.settings.isRadioDisabled()) {
                String cid = this$0.currentItem.getCid();
                java.util.Date issueDate = this$0.currentItem.getIssueDate();
                Single c2 = this$0.tooltipDisplayHelper.fetchRadio(cid, issueDate, this$0.appComponent.getService(this$0.currentItem.getServiceName()));
                ActionRouter actionRouter = new ActionRouter(13, this$0);
                io.reactivex.internal.operators.single.SingleDoOnSuccess nVar2 = new io.reactivex.internal.operators.single.SingleDoOnSuccess<>(c2, actionRouter);
                io.reactivex.Completable kVar = new io.reactivex.internal.operators.completable.CompletableFromSingle<>(nVar2);
                io.reactivex.Completable nVar3 = kVar.hide();
                io.reactivex.functions.Action d = Functions.EMPTY_ACTION;
                io.reactivex.functions.Consumer<Throwable> kVar2 = Functions.ERROR_CONSUMER;
                CallbackCompletableObserver consumer2 = new CallbackCompletableObserver(kVar2,
                        d);
                nVar3.subscribe(consumer2);
                this$0.mainDisposables.add(consumer2);
            }
            // Copies the newly loaded article index and layout data onto the repository's cached
            // entry for the same issue code, if one exists.
            LibraryItem cachedIssue = this$0.issueRepository.findIssue(this$0.currentItem.getIssueCode());
            if (cachedIssue != null) {
                cachedIssue.articleIndex = this$0.currentItem.articleIndex;
                cachedIssue.layoutData = this$0.currentItem.layoutData;
            }
            this$0.openSmartFlow(this.reload);
            ArticleOptionsPopup articleOptionsPopup = this$0.actionController;
            articleOptionsPopup.getConfig().articlesAvailable = true;
        } else {
            ArticleOptionsPopup articleOptionsPopup2 = this$0.actionController;
            articleOptionsPopup2.getConfig().articlesAvailable = false;
            this$0.openSmartFlow(this.reload);
        }
        if (this$0.pageSliderView != null) {
            if (this$0.secondaryPageSlider != null) {
                this$0.secondaryPageSlider.loadPublication(this$0.currentItem);
                this$0.secondaryPageSlider.setSliderVisible(true);
            }
            this$0.pageSliderView.loadPublication(this$0.currentItem);
            // Built here but attached to the sliders only after the saved-article and smart-flow
            // handling below.
            NewspaperView.PageSliderListener kVar3 = new NewspaperView.PageSliderListener(this$0);
            // Reopens the article whose id was saved earlier, when it is still in the index.
            if (!TextUtils.isEmpty(this$0.savedArticleId)) {
                app.article.Article article2 = this$0.currentItem.articleIndex.findArticle(this$0.savedArticleId);
                if (article2 != null) {
                    this$0.openArticle(article2);
                }
            }
            if (this$0.openedInSmartFlow) {
                // With smart view support and a router present, smart flow is always left. When
                // the router holds no fragments, the article named in the extras is opened first,
                // or null when the extras carry no id.
                if (this$0.isSmartViewSupported() && this$0.flowRouter != null) {
                    if (this$0.flowRouter.hasFragments()) {
                        this$0.exitSmartFlowMode();
                    } else {
                        Bundle extras2 = this$0.getIntent().getExtras();
                        this$0.openArticle(extras2 != null && extras2.containsKey("article_id") ? this$0.currentItem.articleIndex.findArticle(extras2.getString("article_id")) : null);
                        this$0.exitSmartFlowMode();
                    }
                } else {
                    // openedInSmartFlow is cleared when there is no item, smart mode is off for
                    // it, or its layout is cached with an article index; the reading view is shown
                    // in every case of this branch.
                    if (this$0.currentItem == null || !this$0.currentItem.enableSmart || (this$0.currentItem.isLayoutCached() && this$0.currentItem.articleIndex != null)) {
                        this$0.openedInSmartFlow = false;
                    }
                    this$0.showReadingView();
                }
            }
            this$0.pageSliderView.newspaperListener = kVar3;
            if (this$0.secondaryPageSlider != null) {
                this$0.secondaryPageSlider.newspaperListener = kVar3;
            }
        }
        // Checked again before any timers are posted; a finishing view gets none of them.
        if (this$0.isFinishing()) {
            return;
        }
        this$0.tooltipPopup.scheduleHide(0L);
        MainHandler.init();
        // Removes any pending chrome-hide callback before the auto-hide runnable is scheduled.
        MainHandler.mainHandler.removeCallbacks(this$0.chromeHideRunnable);
        MainHandler.init();
        Handler m2 = MainHandler.mainHandler;
        Runnable lVar = this$0.autoHideRunnable;
        m2.postDelayed(lVar, 2000L);
        // When the hide_toolbar extra is set and a render view exists, the runnable is posted to
        // the render view's queue instead of being delayed 2000 ms on the main handler.
        if (extras == null || !extras.getBoolean("hide_toolbar", false) || this$0.renderView == null) {
            MainHandler.init();
            Handler m3 = MainHandler.mainHandler;
            m3.postDelayed(lVar, 2000L);
        } else {
            this$0.renderView.post(lVar);
        }
        this$0.tooltipPopup.scheduleHide(4000L);
        // On reload, the render view is asked to redraw through postInvalidate.
        if (this.reload && this$0.renderView != null) {
            this$0.renderView.postInvalidate();
        }
        this$0.updateToolbarState();
    }

    @Override
    public Object apply(Object obj) {
        // The Long becomes the timestamp, the view field (a String here) the title, and reload the
        // selected flag; position is fixed at 2.
        Long version = (Long) obj;
        Collection service = new Collection();
        service.timestamp = version;
        service.title = (String) this.view;
        service.selected = this.reload;
        service.position = 2;
        return service;
    }
}
