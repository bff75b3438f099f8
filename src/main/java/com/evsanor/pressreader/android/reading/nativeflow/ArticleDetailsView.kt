package com.evsanor.pressreader.android.reading.nativeflow

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import app.article.Article
import app.article.ArticleText2
import app.data.ArticleRequests
import app.di5.AppContainer
import app.onlineview.TranslationLoader
import app.search2.FeedSource
import app.stats.UsageTracker
import app.stats.model.StatsBatch
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.view.ArticlePlaybackControlsView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * One article page of the pager: the headline, subtitle and paragraphs of [article] in a scroll
 * container, with the translation badge above them and the playback controls below. Its
 * [Listener] (the page's controller) hears what the reader asks for.
 */
class ArticleDetailsView(
    context: Context,
    attrs: AttributeSet?,
    var toolbar: Toolbar?,
    val toolbarView: View?,
    val lifecycleOwner: LifecycleOwner?
) : FrameLayout(context, attrs) {

    /**
     * What the page reports to its controller.
     */
    interface Listener {
        fun bindArticle(article: Article?)
        fun onClose()
        fun onRefreshRequested()
        fun onPageClicked(article: Article, x: Int, y: Int, parent: View)
        fun onReloadArticle()
        fun onDismiss()
        fun onArticleUpdated(article: Article)
        fun onTranslationRequested()
        fun onArticleDetailsRequested(article: Article)
        fun onHomeFeedSectionClicked(section: HomeFeedSection)
        fun onArticleClicked(article: Article)
        fun onReadAloudRequested(article: Article)
        fun onListenRequested(article: Article)
        fun onTranslationStateChanged(state: Resource<Boolean>, article: Article)
        fun onArticleOpenRequested(article: Article)
        fun onSeekRequested(seconds: Int, article: Article)
        fun onArticleReleased(article: Article)

        // What a page inside a flow (NativeSmartFlow's articles) asks of the flow; a controller
        // with no flow behind it has none of these to do.
        fun onOpenOpinion(opinion: com.evsanor.pressreader.android.opinion.Opinion) {}
        fun onOpenArticle(article: lib.app.shared.core.domain.model.Article) {}
        fun onOpenProfile(query: app.client.shared.core.search.SearchQuery) {}
        fun onOpenSection(section: app.client.shared.core.reading.flow.model.FlowSection) {}
        fun onShowSimilar(article: lib.app.shared.core.domain.model.Article) {}
        fun onShowComments(article: lib.app.shared.core.domain.model.Article) {}
        fun onShowArticleTools(article: lib.app.shared.core.domain.model.Article, x: Int, y: Int, view: View, isSwipeEvent: Boolean) {}
        fun onCloseUp() {}
        fun onShare(article: lib.app.shared.core.domain.model.Article) {}
        fun onOpenInPage(article: lib.app.shared.core.domain.model.Article) {}
        fun onArticleRequested(article: lib.app.shared.core.domain.model.Article) {}
        fun onLockChanged(shouldLock: Boolean) {}
        fun onCloseDown() {}
        fun onAddComment(view: com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow) {}
        fun onArticleDisplayed(article: lib.app.shared.core.domain.model.Article) {}
    }

    var detailsListener: Listener? = null

    var article: Article? = null
    var articleMode: FeedSource? = null
    var service: Service? = null

    /** The service the shown article is read through (the order helper switches it). */
    var currentService: Service?
        get() = service
        set(value) { service = value }
    var translation: TranslationLoader.Language? = null
    var isFullView = false

    val mode: FeedSource?
        get() = articleMode

    /** The language the page shows a translation in, or null for the original. */
    val translatedLanguageIso: String?
        get() = translation?.isoCode

    /** Times the reading of this page; the pager starts it when the page comes into view. */
    val usageTracker = UsageTracker(AppContainer.instance.statsUploader?.get(), StatsBatch("Articles", 1))

    val playbackControlsView = ArticlePlaybackControlsView(context)
    val translationBadge = TranslationBadgeView(context)

    private val scrollContainer = ScrollView(context)
    private val content = LinearLayout(context)
    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val authorView = TextView(context)
    private val bodyView = LinearLayout(context)

    /** The article as first bound, kept while a translation replaces [article]. */
    private var originalArticle: Article? = null
    @JvmField val translationDisposables = CompositeDisposable()

    // What a flow (NativeSmartFlow) keeps of its page, rebinds it with and frees when it goes.
    @JvmField var articleBlock: lib.app.shared.core.reading.flow.blocks.ArticleBlock? = null
    @JvmField var issue: app.client.shared.core.data.articles.ArticleIssue? = null
    @JvmField var fromFlow = false
    @JvmField val disposables = CompositeDisposable()
    @JvmField val imageDisposables = CompositeDisposable()
    @JvmField val commentsDisposables = CompositeDisposable()
    @JvmField var gallery: app.client.shared.core.reading.flow.layout.ArticleGallery? = null
    @JvmField var imageViews: MutableList<android.widget.ImageView>? = null
    @JvmField var player: app.client.shared.core.data.PlayerController? = null
    @JvmField val mediaController = app.client.shared.core.data.PlayerController()
    @JvmField val contentRenderer = ContentRenderer()

    // The comments thread and tools an add-comment form works with (AddCommentController).
    @JvmField var commentsThreadView: com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView? = null
    @JvmField var actionController: ArticleToolsActionController? = null

    /** The page's tools, told when an add-comment form slides in. */
    interface ArticleToolsActionController {
        fun onAddCommentShown()
        fun onUpgradeRequested()
    }

    companion object {
        /** Black at alpha 0x80, made when the class loads (the image-open handlers touch it). */
        @JvmField
        val DEFAULT_COLOR_DRAWABLE = android.graphics.drawable.ColorDrawable(Int.MIN_VALUE)

        /** A reader who isn't signed in is sent to sign in, from the router that hosts [view]. */
        @JvmStatic
        fun openAccountScreen(view: ArticleDetailsView) {
            AppContainer.instance.navigationController.openSignIn(
                app.navigation2.Navigator2.HostLookup.findRouter(view.context), null
            )
        }
    }

    /** Closes the page: its controller hears it as [Listener.onClose]. */
    fun close() {
        detailsListener?.onClose()
    }

    /** The rendering of the page's content; its loads end with the page. */
    class ContentRenderer {
        @JvmField val disposables = CompositeDisposable()
    }

    /** [bind] as a flow rebinds its page: the flow's block, issue and origin are kept with it. */
    fun bind(
        article: Article?,
        articleBlock: lib.app.shared.core.reading.flow.blocks.ArticleBlock?,
        issue: app.client.shared.core.data.articles.ArticleIssue?,
        service: Service?,
        translation: TranslationLoader.Language?,
        fromFlow: Boolean
    ) {
        this.articleBlock = articleBlock
        this.issue = issue
        this.fromFlow = fromFlow
        bind(article, articleMode, service, translation, isFullView, null, true)
    }

    init {
        content.orientation = LinearLayout.VERTICAL
        bodyView.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        content.setPadding(padding, padding, padding, padding)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        translationBadge.visibility = GONE
        translationBadge.setOnClickListener { detailsListener?.onTranslationRequested() }
        content.addView(translationBadge)
        content.addView(titleView)
        content.addView(subtitleView)
        content.addView(authorView)
        content.addView(bodyView)
        content.addView(playbackControlsView)
        scrollContainer.addView(content)
        addView(scrollContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        playbackControlsView.setOnListenClickListener { article?.let { detailsListener?.onListenRequested(it) } }
        playbackControlsView.setOnPlayPauseClickListener { article?.let { detailsListener?.onReadAloudRequested(it) } }
        playbackControlsView.setOnSeekListener { seconds -> article?.let { detailsListener?.onSeekRequested(seconds, it) } }
        // A new text size (the font sheet) redraws the page in it.
        disposables.add(app.bus.EventBus.instance.listen(app.article.ui.TextStyles.TextScaleChangedEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { updateArticleState() })
    }

    fun setListener(listener: Listener?) {
        detailsListener = listener
    }

    fun setMode(mode: FeedSource?) {
        articleMode = mode
    }

    /**
     * Shows [article] (the controller's form of [bind]).
     */
    fun displayArticle(
        article: Article?,
        service: Service?,
        contextId: String?,
        mode: FeedSource?,
        image: Any?,
        translation: TranslationLoader.Language?,
        isFullView: Boolean
    ) {
        bind(article, mode, service, translation, isFullView, image, true)
    }

    /**
     * Binds the page to [article] and shows it; a given [translation] is then loaded over it.
     * [refresh] redraws the page even when the article is the one already shown.
     */
    fun bind(
        article: Article?,
        mode: FeedSource?,
        service: Service?,
        translation: TranslationLoader.Language?,
        isFullView: Boolean,
        image: Any?,
        refresh: Boolean
    ) {
        if (!refresh && article === this.article) {
            return
        }
        this.article = article
        this.originalArticle = article
        this.articleMode = mode
        this.service = service
        this.isFullView = isFullView
        this.translation = null
        updateArticleState()
        if (translation != null) {
            applyTranslation(translation)
        }
    }

    /**
     * Redraws the headline, subtitle and paragraphs of the article now shown.
     */
    fun updateArticleState() {
        val article = article
        titleView.text = article?.getHeadline(true)?.text ?: article?.getDisplayTitle()
        // The parser keeps the subtitle in byline and the authors in getThumbnails() (subtitle holds the language).
        subtitleView.text = article?.byline?.text
        subtitleView.visibility = if (subtitleView.text.isNullOrEmpty()) GONE else VISIBLE
        authorView.text = article?.getThumbnails()?.mapNotNull { it.text }?.filter { it.isNotEmpty() }?.joinToString("\n")
        authorView.visibility = if (authorView.text.isNullOrEmpty()) GONE else VISIBLE
        app.article.ui.TextStyles.applyHeadline(titleView)
        app.article.ui.TextStyles.applySubtitle(subtitleView)
        bodyView.removeAllViews()
        // The article's images (its "images"), each named by its caption; a tap opens them in the image gallery.
        val images = article?.hotspots.orEmpty().filterIsInstance<app.article.Article2>()
        images.forEach { image ->
            bodyView.addView(com.evsanor.pressreader.android.view.TouchImageView(context).also {
                it.contentDescription = image.title?.text
                it.adjustViewBounds = true
                it.setOnClickListener { openImageGallery(ArrayList(images.mapNotNull { i -> i.getUrl() })) }
                app.imageloader.ImageLoaderManager.getInstance()
                    .submit(app.imageloader.ScaledImageTask(it, image.getUrl(), resources.displayMetrics.widthPixels))
            })
        }
        // The article placement's inline units: each goes after the paragraph of its (1-based) position.
        val articleAds = if (AppContainer.instance.appConfiguration.ads.isDisabled) emptyList() else AppContainer.instance.cacheManager.getAds(ads.AdPlacement.ARTICLE)
        article?.getAllParagraphs()?.forEachIndexed { index, paragraph ->
            val text = (paragraph as? ArticleText2)?.text ?: paragraph?.toString()
            if (!text.isNullOrEmpty()) {
                bodyView.addView(TextView(context).also {
                    it.text = text
                    it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f + app.article.ui.TextStyles.getScaledTextOffset())
                    it.setPadding(0, 0, 0, (8 * resources.displayMetrics.density).toInt())
                })
            }
            articleAds.filter { (it as ads.AdUnit.Inline).inlinePosition == index + 1 }
                .forEach { bodyView.addView(app.di5.AppComponentHolder.component.component.preferenceProvider.get().createView(context, it)) }
        }
    }

    /** The image gallery over the article's image URLs, on top of the screen; its close button goes back. */
    fun openImageGallery(urls: ArrayList<String>) {
        val activity = app.navigation2.Navigator2.HostLookup.findActivity(context) as? androidx.fragment.app.FragmentActivity ?: return
        val gallery = app.ui.callbacks.ArticleImageGalleryFragment().apply {
            arguments = android.os.Bundle().apply {
                putStringArrayList("resource_ids", urls)
                putString(app.reader.shared.lib.BaseActivity.EXTRA_ARTICLE_ID, article?.getDisplayTitle())
            }
        }
        // In the tabs' activity Back pops the routers, so the gallery goes on the router above the tabs.
        val router = (activity as? app.navigation2.RouterHost)?.primaryFragment()
        if (router != null) router.pushController(gallery) else activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery).addToBackStack(null).commit()
    }

    /**
     * Shows the article in [language]: the original's own language restores the original; any
     * other is fetched (or taken from the cache of loaded articles) and replaces the text. The
     * listener hears Loading, then Success or Error.
     */
    fun applyTranslation(language: TranslationLoader.Language) {
        val original = originalArticle ?: return
        translationDisposables.clear()
        if (language.isoCode == original.subtitle) {
            translation = null
            article = original
            updateArticleState()
            detailsListener?.onTranslationStateChanged(Resource.Idle<Boolean>(), original)
            return
        }
        translation = language
        detailsListener?.onTranslationStateChanged(Resource.Loading<Boolean>(), original)
        translationDisposables.add(
            ArticleRequests.getCachedArticle(service, original.getDisplayTitle(), language.isoCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ translated ->
                    article = translated
                    updateArticleState()
                    detailsListener?.onTranslationStateChanged(Resource.Success(true, false), translated)
                }, { error ->
                    translation = null
                    detailsListener?.onTranslationStateChanged(
                        Resource.Error<Boolean>(error.message ?: "Translation failed", true), original
                    )
                })
        )
    }

    /**
     * The badge stays hidden while no translation is under way or shown.
     */
    fun setTranslationBadge(state: Resource<Boolean>) {
        translationBadge.visibility = if (state is Resource.Idle) GONE else VISIBLE
        translationBadge.showTranslationState(state)
    }

    /**
     * The toolbar's navigation button closes the page.
     */
    fun setupCoordinator(toolbar: Toolbar) {
        this.toolbar = toolbar
        toolbar.setNavigationOnClickListener { detailsListener?.onClose() }
    }

    fun setPlaying(isPlaying: Boolean) {
        playbackControlsView.setPlaying(isPlaying)
    }

    fun setPlaybackBuffering(isBuffering: Boolean) {
        playbackControlsView.setBuffering(isBuffering)
    }

    fun setPlaybackDuration(durationSeconds: Int) {
        playbackControlsView.setDuration(durationSeconds)
    }

    /**
     * The played part of the article and the time left of it, in seconds.
     */
    fun setPlaybackProgress(currentArticleSeconds: Int, totalArticleSeconds: Int) {
        playbackControlsView.setProgress(currentArticleSeconds, maxOf(0, totalArticleSeconds - currentArticleSeconds))
    }

    override fun onDetachedFromWindow() {
        translationDisposables.clear()
        super.onDetachedFromWindow()
    }
}
