/*
 * Shows an article's details screen by reacting to ArticleDetailsView events, passing most user
 * actions to an ArticlePopupPresenter, and handling the page preview, read-later or bookmark
 * options, opening an issue and a translation picker. showArticle should run first, because
 * applyArticleState is what sets the lateinit currentArticle that several handlers read. Page
 * previews load on the io scheduler and are delivered on the main thread. Their observers sit in a
 * CompositeDisposable that release clears, along with the presenter and the view listener. Views
 * are read through provider lambdas each time they are used, so each may be null.
 */
package com.evsanor.pressreader.android.reading.nativeflow

import android.view.View
import app.article2.DispatchingHandler
import app.articles.addToReadLater
import app.articles.hasPremiumAccess
import app.callbacks4.CollectionBookmarkDialog
import app.callbacks4.TranslationPicker
import app.catalog.callbacks.TrialResponseHandler
import app.database.NoOpRunnable
import app.details.LambdaDispatcher
import app.di5.AppContainer
import app.feed4.FeedProvider
import app.feed4.LanguageFeed
import app.fragments.ControllerFragment
import app.article.Article
import app.navigation2.Navigator2
import app.reader2.IssueLoader
import app.reader2.NewspaperOpener
import app.search2.ArticleToolsListener
import app.search2.FeedSource
import app.search2.PageLoadCallable
import app.search2.PagePreviewInvoker
import app.onlineview.TranslationLoader
import app.ui.callbacks.TimeoutActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock
import java.util.Locale

abstract class ArticleDetailsController(
    val fragment: ControllerFragment,
    val articleView: () -> ArticleDetailsView?,
    val toolsBlockProvider: () -> ArticleToolsBlock?,
    val contentHandler: FeedProvider?,
    val pagePreviewProvider: () -> AnimatedPagePreview?
) : ArticleDetailsView.Listener {

    var service: Service? = androidx.car.app.model.AppHelpers.a()
    /**
     * Reading this in onRefreshRequested, onReloadArticle, onArticleUpdated or
     * onTranslationRequested before applyArticleState has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentArticle: Article
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * The presenter's host wraps this controller. Only a LanguageFeed seeds the presenter with its
     * search source's issue.
     */
    val presenter: ArticlePopupPresenter? = ArticlePopupPresenter(fragment.activity).apply {
        service = androidx.car.app.model.AppHelpers.a()
        listener = ArticlePopupHostImpl(this@ArticleDetailsController)
        if (contentHandler is LanguageFeed) {
            issue = contentHandler.searchSource.issue
        }
    }

    /**
     * Returns early when the page-preview flag is off or there is no preview view. With no issue
     * or no service, it hides the preview with an animation. With both present but no sourceInfo,
     * it leaves the preview as it is. Otherwise it loads the page at sourceInfo.index off the main
     * thread and passes the result to PagePreviewInvoker.
     */
    fun loadPagePreview(article: Article, service: Service?) {
        if (!AppContainer.getInstance().appConfiguration.featureFlags.pagePreviewEnabled) {
            return
        }
        pagePreviewProvider()?.let {
            val issue = article.issue
            if (issue != null && service != null) {
                // The visibility is read, but its value is not used.
                it.visibility
                val source = article.sourceInfo
                if (source != null) {
                    val pageIndex = source.index
                    val pageLoad = PageLoadCallable(issue, service, pageIndex)

                    val pageSingle = io.reactivex.internal.operators.single.SingleFromCallable(pageLoad)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

                    // A failed load skips PagePreviewInvoker; the error goes to
                    // Functions.ERROR_CONSUMER instead.
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                        PagePreviewInvoker(it, article, false, true), io.reactivex.internal.functions.Functions.ERROR_CONSUMER
                    )
                    pageSingle.subscribe(observer)
                    disposables.add(observer)
                }
            } else {
                it.animateVisibility(View.GONE, 0, 1.0f, 0.0f)
            }
        }
    }

    /**
     * A null article is ignored. The last flag is true only when the view is in TextView mode.
     */
    override fun bindArticle(article: Article?) {
        if (article != null) {
            presenter?.showWithAuth(article, null, articleView()?.mode == FeedSource.TextView)
        }
    }

    override fun onClose() {
        fragment.finishWithCancel()
    }

    override fun onRefreshRequested() {
        presenter?.share(currentArticle)
    }

    override fun onPageClicked(article: Article, x: Int, y: Int, parent: View) {
        articleView()
        presenter?.showPopup(article, x, y, parent, false, false)
    }

    override fun onReloadArticle() {
        presenter?.showWithAuth(currentArticle, null, articleView()?.mode == FeedSource.TextView)
    }

    override fun onDismiss() {
        fragment.finishWithCancel()
    }

    /**
     * Updates whose displayTitle differs from the current article are ignored. The preview uses
     * the core service manager's current service, not the stored service field.
     */
    override fun onArticleUpdated(article: Article) {
        if (currentArticle.displayTitle == article.displayTitle) {
            loadPagePreview(
                article, AppContainer.getInstance().coreServiceManager.getCurrentService()
            )
        }
    }

    override fun onTranslationRequested() {
        showTranslationDialog(currentArticle)
    }

    /**
     * Open-newspaper work is disposed first, then the view stops calling this listener, then the
     * presenter and the pending preview loads are dropped.
     */
    fun release() {
        NewspaperOpener.disposeAll()
        articleView()?.setListener(null)
        presenter?.dispose()
        disposables.clear()
    }

    /**
     * When the issue has no publication, the lookup gets a null service name.
     */
    fun applyArticleState(article: Article) {
        currentArticle = article
        service = AppContainer.getInstance().coreServiceManager.getServiceOrDefault(
            if (article.issue?.publication != null) article.issue?.publication?.getServiceName() else null
        )
        contentHandler?.replaceArticle(article)
    }

    /**
     * This has to come first, because the tools block, displayArticle and loadPagePreview all use
     * the service it sets.
     */
    fun showArticle(article: Article) {
        applyArticleState(article)
        toolsBlockProvider()?.bind(article, true, ArticleToolsListener(this, article))
        articleView()?.let {
            it.setListener(this)
            it.displayArticle(article, service, null, it.mode, null, null, true)
        }
        loadPagePreview(article, service)
    }

    /**
     * With premium access and the read-later config flag off, the article is added to read later;
     * completion is ignored and errors are logged. With the flag on, a CollectionBookmarkDialog
     * opens instead. Without a service or premium access, the local store opens. A null article
     * with premium access does nothing.
     */
    fun showArticleOptions(article: Article?) {
        val service = androidx.car.app.model.AppHelpers.a()

        if (service != null && hasPremiumAccess(service)) {
            if (article != null) {
                if (!AppContainer.getInstance().appConfiguration.readLater.enabled) {
                    val completable = addToReadLater(service, article, { LambdaDispatcher(10, article).invoke() })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    val onComplete = NoOpRunnable()
                    val onError = adapters.ErrorLogger(3)
                    completable.subscribe(io.reactivex.internal.observers.CallbackCompletableObserver(onError, onComplete))
                    return
                }
                articleView()?.context?.let {
                    CollectionBookmarkDialog(
                        it, service, null, article.selectedIds, article
                    ).show()
                }
            }
        } else {
            articleView()?.let {
                Navigator2.openLocalStore(app.di5.AppContainer.instance.navigationController, it.context)
            }
        }
    }

    /**
     * Nothing happens when the article or its issue is null. The page index falls back to 0 when
     * sourceInfo is missing. The issue opens with progress and a snackbar, and without a forced
     * refresh.
     */
    fun openNewspaperInfo(article: Article?) {
        if (article != null) {
            article.issue?.let { issue ->
                val info = NewspaperInfo.create(issue.year, issue.date)
                info.code = article.titleSlug
                info.index = article.sourceInfo?.index ?: 0

                NewspaperOpener.openIssue(
                    fragment.activity as TimeoutActivity?,
                    IssueLoader.Options(info).also {
                        it.showProgress = true
                        it.showSnack = true
                        it.forceRefresh = false
                    },
                    null,
                    null
                )
            }
        }
    }

    /**
     * The article's author field is used as the content language code. When the view already shows
     * a different translated language, an extra entry is built for returning to the original. For
     * example, "fr" in an English locale gives "French" followed by the show_original text in
     * parentheses.
     */
    fun showTranslationDialog(article: Article?) {
        val view = articleView()
        if (view != null && article != null && article.author != null) {
            val ctx = view.context
            val contentLang = article.author
            val translatedLanguage =
                if (view.translatedLanguageIso != null && view.translatedLanguageIso != contentLang) {
                    TranslationLoader.Language(
                        contentLang,
                        Locale(contentLang).displayName + String.format(" (%s)", ctx.getString(R.string.show_original))
                    )
                } else {
                    null
                }

            TranslationPicker(ctx, translatedLanguage).also { dialog ->
                dialog.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
                dialog.lastRequest = article
                dialog.translationMode = view.mode
                dialog.currentBook = article.issue?.publication
                // The selection handler gets both the optional original-language entry and the
                // content language.
                dialog.onLanguageSelected =
                    TrialResponseHandler(this, article, translatedLanguage, contentLang, ctx, 1)
            }.showTranslationDialog()
        }
    }
}
