/*
 * Base screen for a scrolling article feed: it inflates a shared layout, wires the toolbar, search
 * field, tools menu and translation disclaimer, and lays feed items out in a two-column grid. Each
 * row's column span comes from the adapter. When scrolling settles, it measures which article
 * cards are on screen and how much of each is shown, and hands that batch to a usage tracker.
 * Depending on the feed source, it then passes the chosen article to the flow router or posts the
 * last seen feed token to a server endpoint. A picked translation reloads the adapter's data
 * provider and rebuilds the list while keeping the scroll position. The tracker lives from
 * onAttach to onDestroy, while the view references set in onViewCreated are cleared in
 * onDestroyView.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ArticleActionListener
import app.actions.ItemSource
import app.article.Article
import app.article.ui.ParallaxScrollListener
import app.article.ui.TextStyles
import app.article2.ActionClickListener
import app.article2.ActionRunnable
import app.article2.ActionRunner
import app.article2.ArticlePreviewViewModel
import app.article2.ButtonClickHandler
import app.article2.ButtonClickListener
import app.article2.CallbackListener
import app.article2.ClickHandler
import app.article2.FlowClickListener
import app.article2.FragmentKeyListener
import app.article2.MultiActionClickListener
import app.article2.ShowOriginalClickListener
import app.article2.StyleChangeConsumer
import app.article2.StyleChangeHandler
import app.article2.ToolsClickListener
import app.article2.ViewModelOwnerProducer
import app.bookmarks.PagePreviewFragment
import app.callbacks6.ThemedPopupMenu
import app.comments.HomeFeedAdapter
import com.evsanor.pressreader.android.flow.base.FlowServices as InAppHeadlessHelper
import app.di5.AppContainer
import app.dialogs.MenuDialog
import app.bus.EventBus
import app.fragments.ControllerFragment
import logging.Logger
import app.menu.FontSizeItem
import app.events.ReaderToolbarItem
import app.onlineview.TranslationLoader
import app.reactive.CompletionSource
import app.reactive.ResponseSource
import app.stats.model.StatsEntry
import app.stats.model.StatsBatch
import app.search2.FeedSource
import app.search2.TranslatedLanguageCallback
import app.stats.UsageTracker
import app.text.util.DeviceInfo
import app.ui.decor.PaddingItemDecoration
import app.ui2.NetworkUtils
import app.stats.StatsUploader
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.RestRequest
import app.feed4.HomeFeed2 as HomeFeedDataProvider
import app.feed.item.ArticleItem as ArticleCardView
import app.feed.item.GroupItem
import com.evsanor.pressreader.android.search.SearchView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import java.io.IOException

/**
 * Subclasses provide source, which picks the stats category, the bottom tool buttons, parallax and
 * what the idle-scroll handler reports; adapter is never assigned here, so a subclass must set it
 * before any method below reads it.
 */
abstract class FlowFragment : ControllerFragment(), TranslatedLanguageCallback, ItemSource {

    /**
     * Set in onViewCreated and nulled in onDestroyView; methods that need it return early while it
     * is null.
     */
    var recyclerView: RecyclerViewEx? = null
    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: HomeFeedAdapter

    fun requireAdapter(): HomeFeedAdapter = adapter
    var toolbar: Toolbar? = null
    var bottomView: View? = null
    var searchView: SearchView? = null
    var translationDisclaimer: View? = null
    var homeIcon: ImageView? = null
    var menuIcon: ImageView? = null
    var toolbarSpinner: TextView? = null
    var titleCurrentPosition: TextView? = null

    /**
     * The two-span grid built in onViewCreated; null outside the view's lifetime, and the scroll
     * and selection code then does nothing.
     */
    var layoutManager: GridLayoutManager? = null
    /**
     * Popup that is closed whenever the root view's size changes; dropped in onDestroyView.
     */
    var dialog: ThemedPopupMenu? = null

    /**
     * Created in onAttach, paused and resumed with the fragment, released in onDestroy; the
     * idle-scroll handler swaps its entry.
     */
    lateinit var mReadingMapHelper: UsageTracker

    /**
     * Set by showBackArrow; closing the search view only navigates back while this is true.
     */
    var backArrowShown: Boolean = false

    val appConfig = AppContainer.instance.appConfiguration

    /**
     * Article preview view model whose store owner comes from ViewModelOwnerProducer;
     * internalListener reads through it each time.
     */
    val previewViewModel: ArticlePreviewViewModel by viewModels(ownerProducer = ViewModelOwnerProducer(0, this))

    val internalListener: ArticleActionListener
        get() = previewViewModel.internalListener

    /**
     * First and last visible positions from the last reported idle scroll, so an unchanged range
     * is not reported twice.
     */
    var firstVisiblePosition: Int = 0
    var lastVisiblePosition: Int = 0

    /**
     * On a root view size change, any open popup is closed, and ActionRunnable is posted so it
     * runs after the current layout pass; registered in onViewCreated and removed in
     * onDestroyView.
     */
    val layoutChangeListener = object : RecyclerViewEx.LayoutSizeChangeListener() {
        override fun onLayoutSizeChanged() {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
                dialog?.dismiss()
            }
            view?.post(ActionRunnable(0, this@FlowFragment))
        }
    }

    companion object {
        @JvmStatic
        fun launch(fragment: FlowFragment, type: ReaderToolbarItem.ReaderToolbarType) {
            EventBus.instance.post(ReaderToolbarItem(type))
        }
    }

    /** The tool menu's rows (the toolbar's menu icon opens them), built each time it opens. */
    fun getMenuItems(): ArrayList<FontSizeItem> = buildToolItems()

    /** Runs the picked tool menu row's action, as a menu row's own click does, and closes the menu. */
    @JvmField
    val menuItemClickListener = android.widget.AdapterView.OnItemClickListener { parent, view, position, _ ->
        val item = parent.adapter.getItem(position) as FontSizeItem
        dialog?.dismiss()
        app.menu.MenuItemClickListener(item, position).onClick(view)
    }

    /**
     * The Listen row comes first, and only when canShowTools holds; the font size row is always
     * added. Listen is locked when offline speech is unavailable, and enabled when online or
     * offline speech exists. Example: online without offline speech gives locked true, enabled
     * true; offline with offline speech gives locked false, enabled true.
     */
    open fun buildToolItems(): ArrayList<FontSizeItem> {
        val resources = AppContainer.instance.appContext.resources
        val list = ArrayList<FontSizeItem>()
        val listenItem = FontSizeItem(0, R.drawable.ic_volume_up_black_24dp,
                resources.getString(R.string.btn_listen), null, { ClickHandler(0, this).onClick(null) })
        listenItem.locked = !InAppHeadlessHelper.get().speech().isAvailableOffline()
        listenItem.enabled = NetworkUtils.isConnected() || InAppHeadlessHelper.get().speech().isAvailableOffline()
        if (canShowTools()) {
            list.add(listenItem)
        }
        list.add(FontSizeItem(0, R.drawable.am_font,
                resources.getString(R.string.btn_font_size), null, { ButtonClickHandler(0, this).onClick(null) }))
        return list
    }

    /**
     * True only when text-to-speech is enabled in config and speech can run, either over a
     * connection or offline.
     */
    fun canShowTools(): Boolean {
        return (NetworkUtils.isConnected() || InAppHeadlessHelper.get().speech().isAvailableOffline()) && appConfig.textToSpeech.enabled
    }

    /**
     * A non-empty search query is cleared and true is returned, so the caller treats the request
     * as handled; a null or empty query returns false and leaves the search untouched.
     */
    final override fun isResultRequired(): Boolean {
        if (!TextUtils.isEmpty(searchView?.query)) {
            searchView?.setQuery(null, false)
            return true
        }
        return false
    }

    /**
     * Walks forward from the first visible row to the first article card or group and makes it the
     * current article; a group uses its first card, which is cast to ArticleCardView. Example: row
     * 3 is a header and row 4 is an article, so row 4's article is chosen. If neither is found by
     * the last row, or the group is empty, nothing changes.
     */
    fun selectFirstVisibleArticle() {
        val layoutManager = layoutManager ?: return

        var i = layoutManager.findFirstVisibleItemPosition()
        if (i == -1 || i >= adapter.items.size) return

        var item = adapter.getItem(i).block

        while (item !is ArticleCardView && item !is GroupItem && i < adapter.items.size - 1) {
            item = adapter.getItem(++i).block
        }

        if (item is ArticleCardView) {
            internalListener.setCurrentArticle(item.article)
        } else if (item is GroupItem) {
            val articles = item.cards
            if (articles.isNotEmpty()) {
                internalListener.setCurrentArticle((articles[0] as ArticleCardView).article)
            }
        }
    }

    /**
     * Saves the first visible position before rebuilding and scrolls back to it afterwards, so the
     * rebuild does not jump to the top; NO_POSITION, as with an empty list, skips the restore. The
     * cast holds because GridLayoutManager extends LinearLayoutManager.
     */
    fun refreshAdapter(m: ActionRunner) {
        val recyclerView = recyclerView ?: return
        val oldFirstVisible = recyclerView.layoutManager?.let {
            (it as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        adapter.translationAction = m
        adapter.rebuild(false)
        oldFirstVisible?.let {
            if (it != RecyclerView.NO_POSITION) {
                recyclerView.layoutManager?.scrollToPosition(it)
            }
        }
    }

    /**
     * Replaces the home icon with a back arrow and its click handler; onViewCreated calls this, so
     * the flag is true once the view exists.
     */
    open fun showBackArrow(b: ButtonClickListener) {
        backArrowShown = true
        homeIcon?.setImageResource(R.drawable.ic_arrow_back_black_24dp)
        homeIcon?.setOnClickListener(b)
    }

    /**
     * An empty or null title hides the text but keeps its space, because INVISIBLE is used rather
     * than GONE.
     */
    fun setTitleText(s: String?) {
        toolbarSpinner?.text = s
        toolbarSpinner?.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Stores the new language and reloads the provider. For TopNews it scans from one row above
     * the first visible row to the last visible row and keeps the last non-null token as both
     * token and nextToken. Example: first 5, last 9 gives a scan of 4..9, and tokens at 6 and 8
     * yield 8's. With row 0 first, startPos is -1 and no scan runs. The cast assumes TopNews uses
     * HomeFeedDataProvider.
     */
    final override fun onTranslationReady(translation: TranslationLoader.Language) {
        adapter.dataProvider.languageIso = translation.isoCode
        adapter.dataProvider.reload()
        if (source == FeedSource.TopNews) {
            val layoutManager = layoutManager ?: return
            val startPos = layoutManager.findFirstVisibleItemPosition() - 1
            val endPos = layoutManager.findLastVisibleItemPosition()
            var newToken: String? = null
            if (startPos >= 0 && endPos != -1) {
                for (i in Math.max(0, startPos)..endPos) {
                    val article = adapter.getItem(i).block
                    if (article != null && article.token != null) {
                        newToken = article.token
                    }
                }
            }
            if (newToken != null) {
                (adapter.dataProvider as HomeFeedDataProvider).apply {
                    token = newToken
                    nextToken = newToken
                }
            }
        }

        refreshAdapter(ActionRunner(0, this, translation))
    }

    /**
     * Reads back the language set by onTranslationReady, so it is null until a translation has
     * been applied, unless the provider sets one itself.
     */
    final override fun getTranslatedLanguageIso(): String? {
        return adapter.dataProvider.languageIso
    }

    /**
     * Picks the stats category from source, with every unlisted source counted as Articles, and
     * starts the tracker clock at attach time; the uploader may be null when the container has
     * none.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val cat = when (source) {
            FeedSource.Bookmarks -> StatsBatch("Bookmarks", 1)
            FeedSource.TopNews -> StatsBatch("Topnews", 1)
            FeedSource.Search -> StatsBatch("Search", 1)
            else -> StatsBatch("Articles", 1)
        }

        mReadingMapHelper = UsageTracker(AppContainer.instance.statsUploader?.get(), cat).also {
            it.startTime = System.currentTimeMillis()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.article_flow_default_fragment, container, false)
    }

    /**
     * Clears every view-bound reference and detaches the adapter so nothing outlives the view;
     * disposables holds the text-scale subscription made in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.removeOnLayoutChangeListener(layoutChangeListener)
        recyclerView?.adapter = null
        recyclerView = null
        layoutManager = null
        dialog = null
        disposables.clear()
        toolbar = null
        bottomView = null
        translationDisclaimer = null
        homeIcon = null
        menuIcon = null
        toolbarSpinner = null
        titleCurrentPosition = null
        searchView = null
    }

    /** Subscriptions that live until the fragment itself is destroyed, not just its view. */
    val onDestroyDisposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Release happens here rather than in onDestroyView because the tracker was created in
     * onAttach and spans view recreations.
     */
    override fun onDestroy() {
        super.onDestroy()
        onDestroyDisposables.clear()
        mReadingMapHelper.release()
    }

    /**
     * Final so subclasses cannot skip pausing the tracker.
     */
    final override fun onPause() {
        super.onPause()
        mReadingMapHelper.pause()
    }

    /**
     * Final so subclasses cannot skip resuming the tracker.
     */
    final override fun onResume() {
        super.onResume()
        mReadingMapHelper.resume()
    }

    /**
     * Views are looked up before any listener setup because the later steps read these fields.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        toolbarSpinner = toolbar?.findViewById(R.id.toolbar_spinner)
        titleCurrentPosition = toolbar?.findViewById(R.id.title_current_position)
        recyclerView = view.findViewById(R.id.list)
        homeIcon = view.findViewById(R.id.homeIcon)
        menuIcon = view.findViewById(R.id.menu)
        searchView = view.findViewById(R.id.articleFlowSearchView)
        translationDisclaimer = view.findViewById(R.id.translation_disclaimer)
        bottomView = view.findViewById(R.id.bottom)

        // Removes the toolbar's default start and end insets and padding so its custom views reach
        // the edges.
        toolbar?.setContentInsetsAbsolute(0, 0)
        toolbar?.setPadding(0, 0, 0, 0)

        (view.findViewById<View>(R.id.search_tint_parent) as ViewGroup).addView(searchView?.createOverlay())

        // The hint mentions interests only when that feature is enabled in the app configuration.
        if (AppContainer.instance.appConfiguration.features.interestsEnabled) {
            searchView?.setHint(view.resources.getString(R.string.publications_stories_interests))
        } else {
            searchView?.setHint(view.resources.getString(R.string.publications_stories))
        }

        // Closing search leaves the screen only when the back arrow is shown.
        searchView?.setListener(object : SearchView.OnCloseListener() {
            override fun onClose() {
                if (backArrowShown) {
                    internalListener.navigateBack()
                }
            }
        })

        searchView?.isFocusable = true

        searchView?.setOnKeyListener(FragmentKeyListener(this))

        // SmartFlow and TextView screens get the table-of-contents, listen and font buttons; other
        // sources hide the bottom bar, which also stops the layout listener further down from
        // being added.
        when (source) {
            FeedSource.SmartFlow, FeedSource.TextView -> {
                view.findViewById<View>(R.id.toolbar_toc).setOnClickListener(ActionClickListener(0, this))
                view.findViewById<View>(R.id.iv_tools_listen).setOnClickListener(ClickHandler(0, this))
                view.findViewById<View>(R.id.iv_tools_font).setOnClickListener(ButtonClickHandler(0, this))
            }
            else -> {
                bottomView?.visibility = View.GONE
            }
        }


        // Out-of-range positions take the full width of 2 spans, so lookups during adapter changes
        // do not fail; other rows use the adapter item's own span.
        val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position <= -1 || position >= adapter.items.size) return 2
                return adapter.getItem(position).spanSize
            }
        }
        spanSizeLookup.isSpanIndexCacheEnabled = true

        // Predictive item animations are turned off for this grid.
        layoutManager = object : GridLayoutManager(view.context, 2) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }.apply {
            this.spanSizeLookup = spanSizeLookup
        }

        recyclerView?.layoutManager = layoutManager
        // Work is done only when scrolling stops, once per distinct visible range.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        val latestVisibleProviders = ArrayList<Article>()
                        val lm = layoutManager ?: return
                        // p1 is the first fully visible row; the article card at that row becomes
                        // the most visible article.
                        val p1 = lm.findFirstCompletelyVisibleItemPosition()
                        var p2 = lm.findFirstVisibleItemPosition()
                        val pe = lm.findLastVisibleItemPosition()

                        // Returns when nothing is visible or the range equals the last reported
                        // one.
                        if (p2 == -1 || pe == -1 ||
                                (firstVisiblePosition == p2 && lastVisiblePosition == pe)) {
                            return
                        }

                        firstVisiblePosition = p2
                        lastVisiblePosition = pe

                        var mostVisibleProvidersArticle: Article? = null
                        val page = StatsEntry()
                        var titleProviderId: String? = null

                        // Each card's visibility is a fraction of this list height.
                        val height = recyclerView.height
                        while (p2 <= pe) {
                            val homeFeedItem = adapter.getItem(p2)
                            // Ends holding the token of the last visible row that has one, and is
                            // later posted for TopNews.
                            if (homeFeedItem?.block != null && homeFeedItem.block?.token != null) {
                                titleProviderId = homeFeedItem.block?.token
                            }

                            if (homeFeedItem?.block != null && homeFeedItem.block?.token != null) {
                                titleProviderId = homeFeedItem.block?.token
                            }

                            if (homeFeedItem.block is ArticleCardView) {
                                val view = lm.findViewByPosition(p2)
                                if (view != null) {
                                    // Visible fraction of the list. Example: with height 1000 and
                                    // a card 400 tall, top -100 gives 0.3, top 800 gives 0.2, and
                                    // a card fully inside gives 0.4.
                                    var visibilityFactor = view.height * 1.0f / height
                                    if (view.top < 0) {
                                        visibilityFactor = (view.height + view.top) * 1.0f / height
                                    } else if (view.top + view.height > height) {
                                        visibilityFactor = (height - view.top) * 1.0f / height
                                    }

                                    val currentArticle = (homeFeedItem.block as ArticleCardView).article

                                    latestVisibleProviders.add(currentArticle)

                                    if (p1 == p2) {
                                        mostVisibleProvidersArticle = currentArticle
                                    }

                                    // Progress is the character offset where the description's
                                    // last laid-out line ends, divided by the article's text
                                    // length. Example: 300 of 1200 gives 0.25, and the value is
                                    // capped at 1 below; a missing view or layout gives 0.
                                    val description = view.findViewById<TextView>(R.id.description)
                                    val progression = if (description != null) {
                                        val layout = description.layout
                                        if (layout != null) {
                                            val l = layout.getLineEnd(layout.lineCount - 1) * 1.0f
                                            // The article's text length is computed once and cached on the article
                                            if (currentArticle.textLength == 0f) {
                                                try {
                                                    // Sums word lengths only, so the total excludes
                                                    // separators; on IOException the partial sum is kept
                                                    // and logged.
                                                    val words = currentArticle.collectText(true, true, false)
                                                    for (word in words) {
                                                        currentArticle.textLength += word.length.toFloat()
                                                    }
                                                } catch (e: IOException) {
                                                    Logger.log(e)
                                                }

                                            }
                                            l / currentArticle.textLength
                                        } else 0f
                                    } else 0f

                                    val item: StatsEntry.Item = StatsEntry.Item(
                                            currentArticle.articleId(),
                                            Math.min(1f, progression), visibilityFactor, false,
                                            currentArticle.issueId,
                                            currentArticle.sectionId,
                                            currentArticle.analytics)
                                    // Each measured card is added to the page entry and to the
                                    // article history.
                                    page.items.add(item)
                                    InAppHeadlessHelper.get().articleHistoryProvider.get().add(currentArticle)
                                }
                            }
                            // Stops at the last visible row.
                            if (p2 == pe) {
                                break
                            }
                            p2++
                        }

                        // The previous entry is flushed before being replaced, and the clock is
                        // reset, so each entry covers the time from one idle scroll to the next.
                        mReadingMapHelper.flush()
                        mReadingMapHelper.entry = page
                        mReadingMapHelper.startTime = System.currentTimeMillis()

                        // Falls back to the middle card when no card was fully visible at the top.
                        // Example: 5 cards give index 2, since 5/2.0 is 2.5 and truncates to 2.
                        val fvp = mostVisibleProvidersArticle ?: if (!latestVisibleProviders.isEmpty()) latestVisibleProviders[(latestVisibleProviders.size / 2.0f).toInt()] else null
                        if (source == FeedSource.SmartFlow && fvp != null) {
                            // Assumes the router is a FlowRouterFragment; while this fragment is
                            // on top the article is stored as pending, and a page preview on top
                            // is told which article is visible.
                            val flowRouterFrg = findRouter() as FlowRouterFragment

                            val current = flowRouterFrg.getTopFragment()
                            if (current === this@FlowFragment) {
                                val bookmarksFlow = flowRouterFrg.flowViewModel
                                bookmarksFlow.pendingArticle = fvp
                            }

                            if (current is PagePreviewFragment) {
                                current.onArticleVisible(fvp)
                            }
                        }

                        // For TopNews, the last visible token is posted as a JSON body with a
                        // token property to the homefeed token endpoint; any exception in this
                        // handler is logged rather than thrown.
                        if (source == FeedSource.TopNews) {
                            if (titleProviderId != null) {
                                val request = JsonObject()
                                request.addProperty("token", titleProviderId)
                                val rest = RestRequest(AppContainer.instance.coreServiceManager.activeService, "v1/homefeed/token")
                                rest.body = request.toString()

                                val b = rest.post()
                                val output = ResponseSource(b)
                                StatsUploader.upload(CompletionSource(output))
                            }
                        }
                    } catch (e: Exception) {
                        Logger.instance.error(e)
                    }

                }
            }
        })

        // Only the TopNews feed gets the parallax scroll effect.
        if (source == FeedSource.TopNews) {
            recyclerView?.addOnScrollListener(ParallaxScrollListener())
        }

        recyclerView?.addItemDecoration(PaddingItemDecoration())

        // The menu icon opens the tool menu, whose rows come from getMenuItems.
        menuIcon?.setOnClickListener(ToolsClickListener(0, this))

        // The root and the empty placeholder both get CallbackListener(0).
        view.findViewById<View>(R.id.root).setOnClickListener(CallbackListener(0))
        view.findViewById<View>(R.id.tv_empty_data_placeholder).setOnClickListener(CallbackListener(0))

        // Called at every view creation, so backArrowShown is true from here on.
        showBackArrow(ButtonClickListener(0, this))


        // Runs once after the first layout of a visible bottom bar, then removes itself. It tags
        // the bottom bar with 4dp in pixels and the disclaimer with minus the bar height plus that
        // 4dp. Example: a height of 120px and a dpToPx(4) of 8 give -112.
        bottomView?.let {
            if (it.visibility == View.VISIBLE) {
                it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        bottomView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                        bottomView?.setTag(-1577058304, DeviceInfo.dpToPx(4))
                        translationDisclaimer?.setTag(-1593835520, -((bottomView?.height
                                ?: 0) - DeviceInfo.dpToPx(4)))
                    }
                })
            }
        }

        var btnShowOriginal: TextView? = null
        translationDisclaimer?.run {
            btnShowOriginal = findViewById(R.id.tv_show_original)
        }


        // Assigning the flag replaces any other paint flags, leaving only the underline.
        btnShowOriginal?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        btnShowOriginal?.setOnClickListener(
                ShowOriginalClickListener(0, this)
        )

        // The info icon's handler also receives the root view.
        translationDisclaimer?.run {
            val ivInfo = findViewById<View>(R.id.iv_translated_info)
            ivInfo?.setOnClickListener(FlowClickListener(0, view, this@FlowFragment))
        }

        view.findViewById<View>(R.id.search).setOnClickListener(MultiActionClickListener(0, this))

        // Paired with the removal in onDestroyView so the listener does not outlive the view.
        view.addOnLayoutChangeListener(layoutChangeListener)

        // Text scale changes are handled on the main thread; the subscription lives in
        // disposables, which onDestroyView clears.
        disposables.add(
                EventBus.instance.listen(TextStyles.TextScaleChangedEvent::class.java)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                        .subscribe(StyleChangeConsumer(0, StyleChangeHandler(0, this)))
        )
        // Makes the search view reset its text on back, which works alongside isResultRequired
        // clearing a non-empty query.
        searchView?.resetTextOnBack = true
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener() {
            override fun onQueryTextSubmit(query: String) {
            }
        })
    }

}
