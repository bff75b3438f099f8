/*
 * Hosts a stack of reading-flow screens and turns user actions in them into navigation: it opens
 * feeds, bookmarks, search results, article readers, comment popups and the issue reader. onAttach
 * builds the view model factory and the analytics tracker. It then installs an
 * ArticlePopupPresenter as flowViewModel.nativeFlow and an ArticleActionListener as
 * flowViewModel.routerListener, and both call back into this fragment's push, replace and clear
 * operations. The view model also holds the FlowCallbacks given to setFlowController (kept as
 * preferences) and the pending article that currentReaderState reports. RxJava subscriptions made
 * here go into disposables, which onDestroy releases.
 */
package com.evsanor.pressreader.android.flow.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.actions.ArticleActionListener
import app.analytics3.AnalyticsListener
import app.analytics3.CompositeAnalyticsTracker
import app.article.Article
import app.article.Issue
import app.article2.ArticlePreviewViewModel
import app.article2.DeferredFragmentRunnable
import app.article2.LanguageSelectedCallback
import app.article2.LayoutChangeListener
import app.article2.ResponseMapper
import app.article2.ResultTransformer
import app.article2.RunnableCallback
import app.articles.Comment
import app.articles.FilterState
import app.cache.CacheEntry
import app.callbacks4.TranslationPicker
import app.callbacks4.CommentThreadConsumer
import app.client.ArticleLinkAction
import app.bookmarks.ArticleTextViewFragment
import app.bookmarks.BookmarksFragment
import app.bookmarks.SearchResultsFragment
import app.data.ArticleRequests
import app.di2.AppServices
import app.di2.ComponentHolder
import app.di5.AppContainer
import app.dialog.AutoTranslatePrompt
import app.feed4.ArticleDefaultsApplier
import app.feed4.CachedFeed
import app.feed4.CollectionFeed
import app.feed4.FeedProvider
import app.feed4.HomeFeed
import app.feed4.MonitorFeed
import app.fragments.ArticleDetailsFragment
import app.fragments.ControllerFragment
import app.library.LibraryItem
import app.menu.ArticleMenuFragment
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.search2.ArticleOptionsPopup
import app.callbacks4.FunctionDispatcher
import app.reader.ReaderErrorLogger
import app.reader2.NewspaperOpener
import app.reader2.IssueLoader
import app.article5.ArticleFragment
import app.rx.ConsumerAdapter
import app.search2.CommentsCallback
import app.search2.FeedSource
import app.search2.TranslatedLanguageCallback
import app.elnolia.SharedItem
import app.text.util.DeviceInfo
import app.onlineview.TranslationLoader.Language
import app.ui.callbacks.TimeoutActivity
import app.ui.dispatch.HomeFeedFragment
import app.ui.dispatch.TrackingAction
import app.ui2.NetworkUtils
import catalog3.Category
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * Open so that subclasses can reuse the routing. All navigation goes through the RouterFragment
 * stack operations (pushFragment, replaceFragment, clearBackStack, popToRootFragment).
 */
open class FlowRouterFragment : RouterFragment() {

    /**
     * Assigned in onAttach. Reading it before then throws UninitializedPropertyAccessException, so
     * nothing may touch flowViewModel before attach.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var analyticsTracker: CompositeAnalyticsTracker

    /**
     * The delegate creates the view model lazily on first access, using viewModelFactory, so the
     * first access must come after onAttach has set the factory.
     */
    val flowViewModel by viewModels<ArticlePreviewViewModel> { viewModelFactory }
    /**
     * When non-null, openMode looks up service by its serviceName. SmartFlow mode overwrites it
     * with the shared item's issue, and showArticleOptions hands it to the picker as currentBook.
     */
    var serviceInfo: LibraryItem? = null
    /**
     * Resolved in openMode. It is passed to search results, monitor feeds and the injected-article
     * request, any of which may receive null.
     */
    var service: Service? = null
    /**
     * Consulted only when the stack holds one fragment or none. It then decides whether
     * popIfAllowed still pops and whether navigateBack pops or defers to the controller's J.
     */
    var popEnabled = true

    /** The article in view in the flow (the flow fragments report it to the view model). */
    override fun currentReaderState() = ReaderState(flowViewModel.pendingArticle)

    /**
     * Reads the feed source from the top router fragment, whichever of the three property names
     * its type exposes. Any other fragment type, or an empty stack, gives null.
     */
    val source: FeedSource?
        get() {
            val fragment = getTopRouterFragment()
            if (fragment != null) {
                if (fragment is FlowFragment) {
                    return fragment.source
                } else if (fragment is ArticleFragment) {
                    return fragment.articleMode
                } else if (fragment is ArticleTextViewFragment) {
                    return fragment.contentType
                }
            }
            return null
        }

    /**
     * Scans from the end of the fragment list, so for [FlowFragment A, ArticleFragment,
     * FlowFragment B] it returns B. It still finds a flow fragment when a non-flow fragment sits
     * above it.
     */
    val topFlowFragment: FlowFragment?
        get() {
            val list = getFragments()
            val iterator = list.listIterator(list.size)
            while (iterator.hasPrevious()) {
                val fragment = iterator.previous()
                if (fragment is FlowFragment) {
                    return fragment
                }
            }
            return null
        }

    /**
     * Hides the soft keyboard only when a view holds focus. With no controller set, M is skipped,
     * but the back stack is cleared in every case.
     */
    fun hideKeyboardAndSelect(select: Boolean, article: Article?) {
        val focus = requireActivity().currentFocus
        if (focus != null) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focus.windowToken, 0)
        }
        val controller = flowViewModel.preferences
        if (controller != null) {
            // A null article falls back to the view model's pending article, so M always receives
            // the article last reported as in view.
            controller.M(select, article ?: flowViewModel.pendingArticle)
        }
        clearBackStack()
    }

    fun openMode(mode: FeedSource, sharedItem: SharedItem?) {
        // Resolves service before the mode branch, so every mode, including ones the when ignores,
        // updates the presenter's service.
        service = if (serviceInfo != null) {
            AppContainer.instance.coreServiceManager.getServiceOrDefault(serviceInfo?.serviceName)
        } else androidx.car.app.model.AppHelpers.a()

        flowViewModel.nativeFlow?.service = service

        when (mode) {
            FeedSource.SmartFlow -> {
                // SmartFlow and TopNews assert sharedItem non-null; a null item throws
                // NullPointerException here.
                serviceInfo = sharedItem!!.issue
                flowViewModel.nativeFlow?.apply {
                    issue = serviceInfo
                    enabled = sharedItem.selected
                }
            }
            FeedSource.TopNews -> {
                // The shared item's title is passed as the articleId to inject, and fromWidget as
                // isNotification; shouldNavigateToArticle stays false.
                showHomeFeedInjected(sharedItem!!.title, sharedItem.fromWidget, false)
            }
            FeedSource.Bookmarks -> {
                val profileId = androidx.car.app.model.AppHelpers.a()?.userInfo?.profileId

                // A fixed "all" collection at position 1 is given to the bookmarks screen as its
                // selection, with an empty collection list.
                val collection = Collection().apply {
                    key = "all"
                    title = "All"
                    position = 1
                }

                val topFragment = getTopRouterFragment()

                // A second fallback in case the first resolution gave null; the presenter is
                // updated to match.
                if (service == null) {
                    service = androidx.car.app.model.AppHelpers.a().also {
                        flowViewModel.nativeFlow?.service = it
                    }
                }

                val bookmarksFragment = BookmarksFragment()
                bookmarksFragment.arguments = bundleOf(
                    "hasBackNavigation" to false,
                    "profile" to profileId,
                    "selected_collection" to collection,
                    "collections" to emptyList<Collection>()
                )
                // When a bookmarks screen is already on top it is replaced, so opening this mode
                // repeatedly does not stack copies.
                if (topFragment is BookmarksFragment) {
                    replaceFragment(bookmarksFragment)
                } else super.pushFragment(bookmarksFragment) {}

                // Reported after the fragment is placed, with the same collection object the
                // screen received.
                AppContainer.instance.connectionState.onCollectionOpened(requireActivity(), collection)
            }
            else -> Unit
        }
    }

    /**
     * Both languages are asserted non-null before the prompt is built. The callback is wrapped
     * together with this fragment in a RunnableCallback for the prompt.
     */
    fun downloadArticle(articleLanguage: Language?, selectedLanguage: Language?, callback: DeferredFragmentRunnable?) {
        AutoTranslatePrompt().showPrompt(
            requireContext(),
            AutoTranslatePrompt.Content(articleLanguage!!, selectedLanguage!!),
            AnalyticsListener.FlowType.DOWNLOADED_ARTICLE,
            RunnableCallback(
                callback,
                this
            )
        )
    }

    /**
     * With two or more fragments it always pops to the root. With one or none it pops only while
     * popEnabled is true, and otherwise does nothing.
     */
    fun popIfAllowed() {
        if (getFragmentCount() > 1) {
            popToRootFragment()
        } else if (popEnabled) {
            popToRootFragment()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The presenter sees every activity result before the attachment handling below.
        flowViewModel.nativeFlow?.onActivityResult(requestCode, resultCode, data)

        // For request code 30001 with a data URI, the URI goes to the top fragment's
        // add_comment_view, but only when that view is an AddCommentView.
        if (requestCode == 30001 && data != null && data.data != null) {
            val fragment = getTopRouterFragment()
            val view = fragment?.view?.findViewById<View>(R.id.add_comment_view)
            if (view is AddCommentView) {
                view.uploadAttachment(data.data)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ComponentHolder.component
        viewModelFactory = component.mapProvider.get()
        // The cast throws ClassCastException if the provider returns any other tracker type.
        analyticsTracker = AppServices.AnalyticsProvider(component.component).get() as CompositeAnalyticsTracker

        // The controller's N runs in two cases: when a detach leaves the stack empty, and when a
        // view is created while exactly one fragment is present.
        addBackStackListener(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                if (getFragments().isEmpty()) {
                    flowViewModel.preferences?.N()
                }
            }

            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (getFragmentCount() == 1) {
                    flowViewModel.preferences?.N()
                }
            }
        })

        // Built on each attach, replacing any presenter already in the shared view model. The host
        // callbacks below resolve the top flow fragment at call time, not at creation.
        flowViewModel.nativeFlow = ArticlePopupPresenter(context).apply {
            listener = object : ArticlePopupPresenter.ArticlePopupHost {
                override fun getSharedObject(): Any? {
                    return topFlowFragment?.adapter?.source
                }

                override fun getViewMode(): FeedSource? {
                    return topFlowFragment?.source
                }

                // The articleId argument is not consulted. Every FlowFragment's adapter is
                // refreshed, and each ArticleFragment's details view is rebound with its own
                // current values.
                override fun reload(articleId: String) {
                    for (fragment in getFragments()) {
                        if (fragment is FlowFragment) {
                            fragment.recyclerView?.adapter?.notifyDataSetChanged()
                        } else if (fragment is ArticleFragment) {
                            fragment.articleDetailsView?.let {
                                it.bind(it.article, it.articleMode, it.service, it.translation, it.isFullView, null, true)
                            }
                        }
                    }
                }

                override fun onArticleSelected(article: Article?) {
                    flowViewModel.preferences?.M(true, article)
                    // In SmartFlow the selection is also pushed through
                    // hideKeyboardAndSelect(false, null), which calls M a second time and clears
                    // the stack.
                    if (getViewMode() == FeedSource.SmartFlow) {
                        hideKeyboardAndSelect(false, null)
                    }
                }

                override fun onIssueSelected(searchParams: ArticleLinkAction) {
                    pushFragment(SearchResultsFragment(service, searchParams))
                }

                override fun onArticleTapped(
                    article: Article,
                    anchor: View,
                    touchPosition: Boolean
                ) {
                    showArticleOptions(touchPosition, article)
                }

                override fun onArticleLongPressed(article: Article) {
                    // In offline app mode a long press only opens the local store.
                    if (flowViewModel.appConfiguration.appMode.isOffline) {
                        navigationController2.openLocalStore(this@FlowRouterFragment.context)
                        return
                    }
                    // Any known source other than SmartFlow opens the article's issue in the
                    // reader. SmartFlow, or a null source, falls through to selection.
                    if (source != FeedSource.SmartFlow && source != null) {
                        val issueId = article.issue?.id
                        val info = NewspaperInfo()
                        // the CID is the first four characters of the issue id
                        info.code = if (!TextUtils.isEmpty(issueId)) issueId!!.substring(0, 4) else null
                        info.date = Issue.parseDate(issueId)
                        // Defaults to index 0 when the article has no source info.
                        info.index = article.sourceInfo?.index ?: 0
                        // The cast throws if the host activity is not a TimeoutActivity.
                        val activity = Navigator2.HostLookup.findActivity(this@FlowRouterFragment.context) as TimeoutActivity
                        val options = IssueLoader.Options(info).apply {
                            showProgress = true
                            forceRefresh = true
                        }
                        // The article's id makes the reader scroll to it.
                        NewspaperOpener.openIssue(activity, options, null, article.displayTitle)
                        return
                    }
                    hideKeyboardAndSelect(true, article)
                }
            }

            contentType = AnalyticsListener.EventSource.HomeFeed
        }

        // This listener is where flow screens send article, section, menu and navigation events.
        flowViewModel.routerListener = object : ArticleActionListener {
            override fun onArticleOpened(article: Article) {
                // Opens with no target router and no translation, using the current top source as
                // the mode.
                openArticle(null, article, null, source)
            }

            override fun onCancel() {
                navigationController2.openLocalStore(context)
            }

            override fun onSectionSelected(homeFeedSection: HomeFeedSection) {
                // Type 0 opens a titled section with "topnews", type 4 with "readerschoice", type
                // 6 opens untitled, and type 7 builds a monitor feed. Any other type is ignored.
                when (homeFeedSection.type) {
                    0 -> navigationController2.openHomeFeedSectionWithTitle(this@FlowRouterFragment, homeFeedSection, "topnews")
                    4 -> navigationController2.openHomeFeedSectionWithTitle(this@FlowRouterFragment, homeFeedSection, "readerschoice")
                    6 -> navigationController2.openHomeFeedSection(this@FlowRouterFragment, homeFeedSection)
                    7 -> {
                        // monitor section ids look like "<prefix>_<monitorId>"
                        val pairs = homeFeedSection.key.split("_").toTypedArray()
                        // For a key "monitor_42" the parts are ["monitor", "42"], giving 42. A key
                        // without "_" throws IndexOutOfBoundsException, and a non-numeric part
                        // throws NumberFormatException.
                        val value: Long = pairs[1].toLong()
                        val monitor = CacheEntry().apply {
                            timestamp = value
                            this.value = homeFeedSection.title
                        }

                        val feedType = MonitorFeed(service).apply {
                            this.monitor = monitor
                        }
                        val newFragment = BookmarksFragment()
                        newFragment.arguments = bundleOf(
                            "hasBackNavigation" to true,
                            "profile" to null,
                            "selected_collection" to null,
                            "collections" to null
                        )
                        // The fragment is pushed before its data source is set. Because of this,
                        // the title is applied directly only if the view already exists, and
                        // otherwise is stored with setTitle.
                        pushFragment(newFragment)
                        newFragment.dataSource = newFragment.createDataSource(feedType)
                        if (newFragment.isViewReady) {
                            newFragment.titleView?.text = monitor.value.toString()
                            newFragment.updateToolbar()
                        } else {
                            newFragment.setTitle(monitor.value.toString())
                        }
                        newFragment.recyclerView?.adapter = newFragment.adapter
                    }
                    else -> Unit
                }
            }

            override fun onArticleMenuRequested(article: Article) {
                val fragment = ArticleMenuFragment()
                fragment.article = article
                pushFragment(fragment)
            }

            override fun onMenuShown(filterState: FilterState?, anchor: View) {
                flowViewModel.nativeFlow?.showRelated(filterState, anchor)
            }

            override fun navigateBack() {
                // With one fragment and popEnabled true, the controller's J handles back. With one
                // fragment and popEnabled false, popIfAllowed is reached but pops nothing.
                if (getFragmentCount() > 1 || !popEnabled) {
                    popIfAllowed()
                } else flowViewModel.preferences?.J()
            }

            override fun onArticleViewChanged(article: Article, anchor: View?, touchPosition: Boolean) {
                flowViewModel.nativeFlow?.showPopup(article, 0, 0, anchor, true, touchPosition)
            }

            override fun onRadioRequested(article: Article, comment: Comment?) {
                val isConnected = NetworkUtils.isConnected()
                // Offline shows only the toast. Online with a null comment does nothing.
                if (!isConnected) {
                    val message = AppContainer.instance.appContext.getString(R.string.error_problem_internet_connection)
                    Toast.makeText(this@FlowRouterFragment.context, message, Toast.LENGTH_LONG).show()
                }
                // The toast is shown only when offline. T runs only when connected
                // and a comment was given.
                if (isConnected && comment != null) {
                    flowViewModel.preferences?.T(article, comment)
                }
            }

            override fun onNewspaperChanged(newspaperInfo: NewspaperInfo) {
                val activity = Navigator2.HostLookup.findActivity(context) as TimeoutActivity
                val options = IssueLoader.Options(newspaperInfo).apply {
                    showProgress = true
                    forceRefresh = true
                }
                NewspaperOpener.openIssue(activity, options, null, null)
            }

            override fun onArticleShareRequested(article: Article) {
                flowViewModel.nativeFlow?.share(article)
            }

            override fun onArticleDetailsRequested(article: Article) {
                // Opened on the parent router rather than this one.
                navigationController2.openArticleDetails(findParentRouter(), article, null)
            }

            override fun onRefresh() {
                flowViewModel.preferences?.V()
            }

            override fun onArticleTextSelected(article: Article, text: String?) {
                flowViewModel.nativeFlow?.showWithAuth(article, text, false)
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                flowViewModel.preferences?.W(isLoading)
            }

            override fun onItemChanged(category: Category?) {
                // The category is asserted non-null. isCategory is false only when the filter has
                // no services and both cid lists are empty, and the last two arguments are always
                // opposites.
                val filter = NewspaperFilters.createCategoryFilter(category!!, NewspaperFilter.SortOrder.Rate)
                val isCategory = !(filter.services == null && filter.cidList.isEmpty() && filter.featuredByHotSpotCidList.isEmpty())
                navigationController2.openPublicationsCatalog(this@FlowRouterFragment, filter, isCategory, !isCategory)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all NewspaperOpener work as well as this fragment's own subscriptions.
        NewspaperOpener.disposeAll()
        disposables.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener holds this fragment.
        view.addOnLayoutChangeListener(LayoutChangeListener(this))
        // The services' config is applied after the start built the feed (RemoteConfigApplier posts this then):
        // a feed of the other kind than use_publications_for_home names is built anew.
        disposables.add(app.bus.EventBus.listen(app.events.ArticleScrollEvent::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            val feed = getTopRouterFragment()
            // When the top feed's kind differs from the configured kind, showHomeFeedInjected
            // skips its reload branch, clears the stack and pushes the configured kind.
            if (feed is HomeFeedFragment && (feed is publications.ui.FeedSectionFragment) != flowViewModel.appConfiguration.oemBuildParams.usePublicationsForHome) showHomeFeedInjected(null, false, false)
        })
    }

    /**
     * Resolves a feed that contains the article, records the open, and then shows either a modal
     * details screen or the reader.
     */
    fun openArticle(
        fragment: RouterFragment?,
        article: Article,
        selectedLanguage: Language?,
        mode: FeedSource?,
        replace: Boolean = false,
        isModal: Boolean = false
    ) {
        // The top flow fragment's adapter source comes first, then the view model's home feed
        // source.
        var source: FeedProvider? = (topFlowFragment?.adapter?.source)
                ?: flowViewModel.homeFeedSource?.source

        // With no feed available, it builds a cached "readlater" collection feed for the profile,
        // observed by an enabled defaults applier.
        if (source == null) {
            val service: Service? = androidx.car.app.model.AppHelpers.a()
            val profileId: String? = androidx.car.app.model.AppHelpers.a()?.userInfo?.profileId

            val defaults = ArticleDefaultsApplier(AppContainer.instance.appContext).apply {
                enabled = true
            }

            val collection = Collection().apply {
                key = "readlater"
                title = "Read later"
                position = 1
            }

            // A profile id "p1" gives "collection_p1". A null id gives "collection_null" through
            // the string template.
            val cacheKey = "collection_$profileId"
            source = CachedFeed(CollectionFeed(service, profileId, collection, true, true), cacheKey).also {
                it.observers.add(defaults)
            }
        }

        val articles = source.articles
        // With existing tileY values [0, 0, 1, 3] and an article at tileY 2, the backward scan
        // skips 3 and stops at 1 (index 2). nextIndex() gives 2, so the article goes in at 3,
        // giving [0, 0, 1, 2, 3]. With no match, idx stays -1 and the article goes in at 0.
        if (!articles.contains(article) && source !is HomeFeed) {
            // insert the article after the last one on the same or the previous row
            val y = article.tileY
            val iterator = articles.listIterator(articles.size)
            var idx = -1
            while (iterator.hasPrevious()) {
                val prev = iterator.previous()
                val py: Int = prev.tileY
                if (py == y || py == y - 1) {
                    idx = iterator.nextIndex()
                    break
                }
            }
            source.articles.add(idx + 1, article)
        }

        AppContainer.instance.navigationController.also {
            // Logged under this fragment's hash code, before either branch.
            analyticsTracker.onArticleOpened(article, hashCode().toString())

            if (isModal) {
                // A null fragment falls back to the host's primary router. The cast throws if the
                // activity is neither null nor a RouterHost.
                val target: RouterFragment? = fragment ?: (activity as RouterHost?)?.primaryFragment()
                // With no target router, the modal branch opens nothing but still returns.
                if (target != null) {
                    val articleFragment = ArticleDetailsFragment().also {
                        it.article = article
                        it.arguments = Bundle().also {
                            // The article id argument is explicitly null; the article object
                            // itself is set on the fragment.
                            it.putString("com.evsanor.pressreader.android.ArticleId", null)
                            it.putSerializable("ArticleDetailsFragment.translation", selectedLanguage)
                        }
                    }
                    target.replaceFragment(articleFragment, callback = { ReaderErrorLogger(8).invoke(this) })
                }
                return
            }

            val target: RouterFragment? = fragment ?: (activity as RouterHost?)?.primaryFragment()
            // The TextView flag is derived from mode. The last argument is true only when a
            // presenter exists and is enabled.
            it.openReader(
                target, selectedLanguage,
                mode, mode == FeedSource.TextView,
                article, flowViewModel.theme,
                source, replace, (flowViewModel.nativeFlow != null && flowViewModel.nativeFlow?.enabled == true)
            )
        }
    }

    /**
     * Every push from the flow passes through here with the same completion callback.
     */
    fun pushFragment(fragment: ControllerFragment) {
        super.pushFragment(fragment) { ResultTransformer(0).invoke(this) }
    }

    fun showComments(article: Article, comment: Comment) {
        // Nothing happens when there is no presenter or createPopup returns null.
        flowViewModel.nativeFlow?.createPopup(article, null, false)?.also { popup ->
            val popupContext = popup.context
            val wrapper = ContextThemeWrapper(
                popupContext,
                R.style.Theme_Pressreader_Light_DarkActionBar
            )

            val commentView = CommentsThreadView(wrapper, null)
            popup.contentView = commentView
            commentView.setListener(CommentsCallback(popup))

            if (DeviceInfo.isTablet()) {
                val size = DeviceInfo.getDisplaySize(popupContext)
                val minEdge = min(size.x, size.y)
                // For example, 700dp at density 2 is 1400px; on a 1200x1920 display the shorter
                // edge wins, giving a width of 1200. Phones fill the screen.
                popup.width = min(DeviceInfo.dpToPx(700), minEdge)
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                popup.width = ViewGroup.LayoutParams.MATCH_PARENT
                popup.height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // The activity is asserted non-null. The popup is centred on its content view.
            val anchor = Navigator2.HostLookup.findActivity(popupContext)!!.findViewById<View>(android.R.id.content)
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)

            val service = popup.service
            commentView.service = service
            commentView.article = article
            commentView.postUpdate()

            // The popup's service is asserted non-null, and results arrive on the main thread.
            val request = app.article3.ArticleCommentsLoader.loadComments(article, service!!).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                CommentThreadConsumer(5, commentView, comment),
                FunctionDispatcher(27, commentView)
            )
            request.subscribe(observer)
            // The subscription is added to the comment view's own disposables, so its lifetime
            // follows that view, not this fragment.
            commentView.disposables.add(observer)
        }
    }

    fun showHomeFeedInjected(articleId: String?, isNotification: Boolean, shouldNavigateToArticle: Boolean) {
        val fragment = getTopRouterFragment()
        // When top news of the kind the config names is already showing, it is reloaded in place. articleId and isNotification
        // are not used on this path.
        if (fragment is HomeFeedFragment && (fragment is publications.ui.FeedSectionFragment) == flowViewModel.appConfiguration.oemBuildParams.usePublicationsForHome) {
            fragment.homeFeedViewModel.setAction(TrackingAction.Idle)
            if (shouldNavigateToArticle) {
                fragment.setupAdapter()
            }
            return
        }

        // The flow's own stack is cleared before the fresh top-news fragment is pushed (the parent
        // router holds the flow's host, which clearing it would close).
        clearBackStack()

        // A server config with use_publications_for_home gives the feed its publications section.
        (if (flowViewModel.appConfiguration.oemBuildParams.usePublicationsForHome) publications.ui.FeedSectionFragment() else HomeFeedFragment()).also {
            it.arguments = bundleOf(
                "HomeFeedFragment.inject_article_id" to articleId,
                "HomeFeedFragment.from_widget" to isNotification
            )
            pushFragment(it)

            // The article is fetched only when articleId is non-empty and the resource flag is
            // set. The request runs on the io scheduler and is delivered on the main thread.
            if (!TextUtils.isEmpty(articleId) && resources.getBoolean(R.bool.newsfeed_expand_injected_article)) {
                val request = ArticleRequests.getArticle(service, articleId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                    ConsumerAdapter(1, app.article2.FavoriteHandler(this, isNotification, 0)),
                    io.reactivex.functions.Consumer<Throwable> { ResponseMapper(0).invoke(it) }
                )
                request.subscribe(observer)
                // Kept in this fragment's disposables, so onDestroy cancels a fetch that is still
                // pending.
                disposables.add(observer)
            }
            // Reported on every push path, whether or not an article is injected.
            AppContainer.instance.connectionState.onNewsfeedShown(requireActivity())
        }
    }

    /** The results of an article search, over the router's current screen. */
    fun showSearch(searchParams: ArticleLinkAction) {
        pushFragment(SearchResultsFragment(service, searchParams))
    }

    fun setFlowController(controller: FlowCallbacks?) {
        // The controller is kept in the view model, where hideKeyboardAndSelect, navigateBack,
        // onRefresh and the back stack listener read it.
        flowViewModel.preferences = controller
    }

    fun showArticleOptions(touchPosition: Boolean, article: Article?) {
        val topFragment = getTopRouterFragment()
        // A mutable holder, so the same reference reaches both the picker and
        // LanguageSelectedCallback.
        val selectedLanguage = Ref.ObjectRef<Language?>()
        if (topFragment is TranslatedLanguageCallback && article != null) {
            val language = article.subtitle
            val translatedLanguageIso = topFragment.translatedLanguageIso
            // && binds tighter than ||, so a TextView source is enough even when
            // translatedLanguageIso is null. For subtitle "fr" with iso "en" an option is built;
            // with iso "fr" outside TextView, none is built.
            if (translatedLanguageIso != null && translatedLanguageIso != language || source == FeedSource.TextView) {
                val locale = Locale(language)
                val formatted = String.format(" (%s)", *arrayOf(getString(R.string.show_original)))
                // The label is the locale's display name followed by the show_original text in
                // parentheses. language is asserted non-null here.
                selectedLanguage.element = Language(language!!, locale.displayName + formatted)
            }
        }

        // With no option built, the picker receives null as its language.
        TranslationPicker(context, selectedLanguage.element).also {
            it.themeResId = R.style.Theme_Pressreader_Info_Dialog_Alert
            it.lastRequest = article
            it.translationMode = source
            it.currentBook = serviceInfo
            it.onLanguageSelected = LanguageSelectedCallback(this, article, selectedLanguage, touchPosition)
            it.showTranslationDialog()
        }
    }
}
