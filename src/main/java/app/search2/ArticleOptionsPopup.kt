/*
 * Builds and shows a popup of per-article actions. Which entries appear depends on the
 * ElnoLiaActionsConfig flags, the boolean arguments of each show call and the current network
 * state. Construction resolves dependencies from ComponentHolder, chooses an e-ink or day/night
 * themed context, and listens for ServicePair events on the main thread. showMenu collects
 * FontSizeItem entries in a fixed order, presents them as a ListView or a
 * CreatePageSetContextView, and starts collection and social-stat loads whose subscriptions share
 * one CompositeDisposable that clear() empties. Share and save requests that fail their service
 * checks are queued in _requestCache before the user is sent to the store or sales screen, and
 * updateCollections fills the collectionItems that the save flow in showContentNames reads.
 */
package app.search2

import androidx.core.content.ContextCompat

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import app.analytics3.CompositeAnalyticsTracker
import app.article.Article
import app.article.Issue
import app.article.MapCameraUtils
import app.article3.CollectionRepository
import app.article3.SocialStatsConsumer
import app.articles.Contributor
import app.articles.FilterState
import app.articles.addToReadLater
import app.articles.hasPremiumAccess
import app.articles4.ServiceUtils
import app.bus.EventBus
import app.callback.PublicationsSearchLambda
import transport.cct.CctCallback
import app.callbacks4.CollectionBookmarkDialog
import app.callbacks4.PanelCallback
import app.callbacks4.SettingsClickCallback
import app.callbacks4.SwitchCallback
import app.callbacks6.SafePopupWindow
import app.details.LambdaDispatcher
import app.category.ResultLogCallback
import app.collection.PageSetCollectionLoader
import app.copy.CopyClickListener
import app.data.PageSetRequests
import app.device.AppConfig
import app.device.ReaderSettings
import app.di2.ComponentHolder
import app.di5.AppContainer
import app.events.ServicePair
import app.listen.FontSizeClickListener
import app.listen.ListenClickListener
import app.mapping.ActivityMapper
import app.menu.BookmarkMenuItem
import app.menu.FontSizeItem
import app.menu.MenuAdapter
import app.navigation2.Navigator2
import app.pageview.PageViewClickListener
import app.pending.RequestCache
import app.sharing.JsonShareCallback
import app.sharing.LinkShareCallback
import app.elnolia.PopupCallback
import app.elnolia.ElnoLiaActionsConfig
import app.text.util.DeviceInfo
import theme.ThemeAttrResolver
import app.ui2.NetworkUtils
import app.ui2.ServiceReachabilityManager
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The window itself is built on a day/night themed wrapper of the activity, while its content uses
 * targetActivity, which may carry the e-ink theme instead; the instance is passed as this to each
 * menu item's listener.
 */
class ArticleOptionsPopup(
    activity: Activity,
    source: FeedSource,
    defaultIssue: Issue,
    service: Service,
    menuConfig: ElnoLiaActionsConfig?
) : SafePopupWindow(
    androidx.appcompat.view.ContextThemeWrapper(
        activity,
        R.style.Theme_Pressreader_Base_DayNight
    )
), PopupCallback, ServiceReachabilityManager.ServicesProvider {

    /**
     * Holds the deferred share and save runnables plus a state map; the map is replaced with an
     * empty HashMap at construction so handleActivityResult can remove its ServicePair entry.
     */
    val _requestCache = RequestCache().also {
        it.state = HashMap<Any, Any>()
    }

    val collectionRepository: CollectionRepository
    val appSettings: AppConfig
    val userSession: CompositeAnalyticsTracker
    val displayConfig: ReaderSettings

    /**
     * Property initializers and init blocks run in declaration order, so these fields must be
     * resolved here, above the later init block; moving this block below it would leave
     * displayConfig unset when isEinkMode is called.
     */
    init {
        AppContainer.getInstance()
        val component = ComponentHolder.component
        collectionRepository = component.collectionRepositoryProvider.get()
        appSettings = component.appConfigProvider.get()
        userSession = component.analyticsProvider.get()
        displayConfig = component.readerSettingsProvider.get()
    }

    /**
     * Collects the ServicePair subscription and the loads started by showMenu, showContentNames
     * and each vote control; clear() disposes them but, unlike dispose(), leaves the container
     * usable for later subscriptions. It is declared before the second init block, which adds to
     * it.
     */
    val disposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Renames the JVM getter to actionsConfig so the property does not clash with the explicit
     * getConfig() override below.
     */
    @get:JvmName("actionsConfig")
    val config: ElnoLiaActionsConfig

    override fun getConfig(): ElnoLiaActionsConfig = config

    /**
     * Shows or hides the popup's content without dismissing it.
     */
    override fun setVisible(isVisible: Boolean) {
        contentView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Kept mutable; showMenu, shareArticle and showContentNames read the current value at each
     * call rather than capturing it at construction.
     */
    var service: Service
    /**
     * The themed wrapper, not the Activity itself, so every place that needs the Activity unwraps
     * it through Navigator2.HostLookup.findActivity.
     */
    val targetActivity: androidx.appcompat.view.ContextThemeWrapper

    /** The context the popup's content is built on (the activity under the reader's theme). */
    val context: android.content.Context
        get() = targetActivity
    val defaultSource: Issue
    val source: FeedSource
    val dateFormat: SimpleDateFormat

    /**
     * Runs after the dependency block. It falls back to a new ElnoLiaActionsConfig for the service
     * when none is given, then picks the content theme from the e-ink setting.
     */
    init {
        this.config = menuConfig ?: ElnoLiaActionsConfig(service)
        this.service = service

        targetActivity = if (displayConfig.isEinkMode()) {
            androidx.appcompat.view.ContextThemeWrapper(activity, R.style.Theme_Pressreader_Eink)
        } else {
            androidx.appcompat.view.ContextThemeWrapper(activity, R.style.Theme_Pressreader_Base_DayNight)
        }
        defaultSource = defaultIssue
        this.source = source
        this.dateFormat =
            SimpleDateFormat(targetActivity.getString(R.string.date_format_2), Locale.getDefault())
        // Focusable with outside touches enabled, the window receives key events and outside taps,
        // which PopupWindow uses to dismiss itself.
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        this.setOnDismissListener(PopupDismissListener(this))
        // The ServicePair subscription delivers on the main thread with the default buffer size
        // and lives in disposable, so clear() stops it; it is created only here and is not
        // recreated afterwards.
        disposable.add(
            EventBus.observe(ServicePair::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize())
                .subscribe(ServiceChangeConsumer(this))
        )
    }


    /**
     * Set through bindView; when present, showMenu pins the popup's top-left corner to this view's
     * screen position instead of centring it on the tap.
     */
    @JvmField
    var anchorView: View? = null

    /** The popup's action config (the one given, or the service's default), which the reader screens adjust. */
    @JvmField
    val menuConfig: ElnoLiaActionsConfig = config

    /** Queues a menu task to run again when the user returns from the store, as [shareArticle] does. */
    fun addPendingTask(task: app.menu.ListItemTask) {
        _requestCache.enqueue(Runnable { task.execute() })
    }

    fun getActionSheet(): MapCameraUtils? = actionSheet

    /**
     * With no article, only the font-size item and, if allowed, the translate item can be added.
     * If config.bookmarks and the page-set feature flag are both on, this article-less call shows
     * a CreatePageSetContextView rather than a list.
     */
    fun showDefaultMenu(allowTranslate: Boolean) {
        showMenu(null, null, false, false, false, 0, 0, 0, false, true, allowTranslate)
    }

    override fun accept(value: List<Service>) {
        value as List<*>
    }

    override fun bindView(view: View) {
        anchorView = view
    }

    /**
     * Drops the action sheet and cancels the tracked loads without dismissing the popup; because
     * the disposable is cleared rather than disposed, a later showMenu can still subscribe.
     */
    fun clear() {
        actionSheet = null
        disposable.clear()
    }

    // 20004 returns from the sales screen, 30001 delivers an image picked for a comment
    fun handleActivityResult(requestCode: Int, result: Int, data: Intent?) {
        // Any other request code, or a non-cancel result for 20004, is ignored.
        when (requestCode) {
            20004 -> if (result == Activity.RESULT_CANCELED) {
                _requestCache.state.remove(ServicePair::class.java)
            }

            // The picked image is handed on only when the popup's current content is a
            // CommentsThreadView; otherwise it is dropped.
            30001 -> if (data != null && data.data != null) {
                val share = contentView
                if (share is CommentsThreadView) {
                    share.addCommentView.uploadAttachment(data.data)
                }
            }
        }
    }

    /**
     * Builds an id-to-name map from the sales array, then refills collectionItems, naming each
     * Contributor by its key. For sales [{"id":"a","name":"Sport"}], a collection with key "a"
     * gets displayName "Sport" and one with key "b" gets null; duplicate ids keep the last name.
     * The call throws if sales is not an array or an entry lacks id or name.
     */
    fun updateCollections(json: JsonArray, sales: JsonElement) {
        val promotions = sales.asJsonArray
        val translations = HashMap<String?, String?>()
        for (i in 0..<promotions.size()) {
            val promotion = promotions[i].asJsonObject
            translations.put(promotion["id"].asString, promotion["name"].asString)
        }
        // The existing list is cleared rather than replaced, so anything already holding it sees
        // the new contents.
        val localCollectionItems = this.collectionItems
        if (localCollectionItems == null) {
            this.collectionItems = ArrayList()
        } else {
            localCollectionItems.clear()
        }
        for (i in 0..<json.size()) {
            val collection = Contributor(json[i].asJsonObject)
            collection.displayName = translations.get(collection.key)
            collectionItems!!.add(collection)
        }
    }

    /**
     * Tries three paths in order. A page set whose service has a registered user is loaded and
     * shared as a page set. Otherwise, if ServiceUtils.isServiceIdle(service) holds, the article
     * is shared with its issue. Otherwise the call queues a retry of itself and opens the local
     * store; the retry re-runs these checks, so if they still fail it queues again and reopens the
     * store.
     */
    fun shareArticle(task: DeferredShareTask) {
        val articleSet = task.pageSet
        val view = task.pageIds
        val contextView = targetActivity

        if (articleSet != null) {
            val adService = articleSet.service
            if (adService != null && adService.isRegisteredUser()) {
                val scheduler = AppContainer.getInstance().shareHelper!!
                val activity = Navigator2.HostLookup.findActivity(contextView)!!
                // The page set is fetched by its title and mapped with the host activity before
                // the share callback flat-maps it. The result is observed on the main thread and,
                // unlike showMenu's loads, is not added to disposable, so clear() does not cancel
                // it.
                val pageSetSingle = PageSetRequests.getPageSet(adService, articleSet.title)
                    .map(ActivityMapper(activity))
                val shareCallback = JsonShareCallback(scheduler, activity, articleSet)
                io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(pageSetSingle, CctCallback(13, shareCallback) as io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<Any?>>)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                            androidx.fragment.app.ConsumerMapper(
                                13,
                                PublicationsSearchLambda(1, scheduler, activity)
                            ),
                            PanelCallback(14, ResultLogCallback(5))
                        )
                    )
                return
            }
        }

        if (ServiceUtils.isServiceIdle(service)) {
            val article = task.article
            // Without an article, the share uses the issue given to the constructor.
            val issue = if (article != null) article.issue else defaultSource

            val scheduler = AppContainer.getInstance().shareHelper!!
            val activity = Navigator2.HostLookup.findActivity(contextView)!!
            val m = service

            val shareSingle = scheduler.sharingUseCase
                .share(activity, m, article, issue, null, view)
            val linkShareCallback = LinkShareCallback(scheduler, activity, article, issue)
            // This subscription is not tracked either; errors go to RxJava's default error
            // consumer, which reports them through RxJavaPlugins.onError.
            shareSingle.subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(SwitchCallback(12, linkShareCallback), io.reactivex.internal.functions.Functions.ERROR_CONSUMER))
            return
        }

        // Queued before the store opens, on the same queue that addPendingTask uses.
        this._requestCache.enqueue(Runnable { shareArticle(task) })

        val newsFeedService = AppContainer.getInstance().newsFeedService
        newsFeedService.openLocalStore(contextView)
    }

    /**
     * Requests listen, share and save for the article menu, but font size only with an article and
     * translate only when the article has an issue; the settings item is never requested. For
     * example, a null article gives fontsize=false and translate=false.
     */
    fun showForArticle(
        article: Article?,
        x: Int,
        y: Int,
        page: Int
    ) {
        showMenu(
            article,
            null,
            true,
            false,
            true,
            x,
            y,
            page,
            true,
            article != null,
            article?.issue != null
        )
    }

    /**
     * Adds items in a fixed order, each gated by a config flag and usually by an argument or a
     * non-null article. It then shows them and, for an article, starts collection and social-stat
     * loads in the background. Items that need the network are still listed offline but disabled.
     */
    fun showMenu(
        article: Article?,
        collection: FilterState?,
        listen: Boolean,
        more: Boolean,
        share: Boolean,
        x: Int,
        y: Int,
        page: Int,
        save: Boolean,
        fontsize: Boolean,
        translate: Boolean
    ) {
        val activityContext: Activity? = Navigator2.HostLookup.findActivity(targetActivity)
        // No activity to host the window, or one that is finishing, means nothing is built or
        // loaded.
        if (activityContext == null || activityContext.isFinishing) {
            return
        }

        val resources = targetActivity.resources
        val menu = ArrayList<FontSizeItem>()
        val disposable = this.disposable

        // Subscribe to collections

        if (article != null) {
            // Online, the article's own collections and all collections are zipped. The result
            // reaches CollectionsLoadedAction on the main thread together with this same menu
            // list, so it can act after the popup is already showing.
            if (NetworkUtils.isConnected()) {
                val collectionsSingle = io.reactivex.Single.zip(
                    collectionRepository.getCollections(service, article.getRootTitle()),
                    collectionRepository.getCollections(service),
                    CollectionsZipFunction(0, this)
                )
                val completable = io.reactivex.internal.operators.completable.CompletableFromSingle(collectionsSingle).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.CallbackCompletableObserver(CollectionsLoadedAction(this, article, menu, resources))
                completable.subscribe(observer)
                disposable.add(observer)
            } else {
                // try load from local cache if exists

                if (AppContainer.getInstance().appContext.getFileStreamPath("collections_cache")
                        .exists()
                ) {
                    // Offline, collections are loaded only when the collections_cache file exists
                    // in app storage; with no cache nothing is loaded.
                    val collectionsSingle = collectionRepository.getCollections(service)
                    val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                        com.facebook.login.widget.ForwardingLambda(29, this),
                        io.reactivex.internal.functions.Functions.ERROR_CONSUMER
                    )
                    collectionsSingle.subscribe(observer)
                    disposable.add(observer)
                }
            }
        }

        if (config.pageViewing && article != null) {
            val item = FontSizeItem(
                0,
                R.drawable.ic_pageview,
                resources.getString(R.string.page_view),
                null as Drawable?,
                PageViewClickListener(this, article)
            )

            // Offline, page view stays enabled only if findIssue finds the article's issue
            // locally; otherwise it shows disabled.
            item.enabled = NetworkUtils.isConnected() || AppContainer.getInstance().getUserProvider()
                .findIssue(article.issue.id) != null
            menu.add(item)
        }

        if (config.textViewing && article != null) {
            menu.add(
                FontSizeItem(
                    0,
                    R.drawable.ic_textview,
                    resources.getString(R.string.text_view),
                    null as Drawable?,
                    TextViewClickListener(this, article, targetActivity)
                )
            )
        }
        Log.v("ElnoLiaWindow", "Translate config: " + config.translation + ", allow translate:" + translate)

        // This item does not require an article, so it can appear in showDefaultMenu's
        // article-less menu, where the listener receives a null article.
        if (config.translation && translate) {
            val item = FontSizeItem(
                0,
                R.drawable.ic_translate_black_24dp,
                targetActivity.getString(R.string.translate),
                null as Drawable?,
                TranslateClickListener(this, article, targetActivity)
            )

            item.ad = true
            item.enabled = NetworkUtils.isConnected()
            menu.add(item)
        }
        if (config.commenting && article != null) {
            val item = FontSizeItem(
                0,
                R.drawable.ic_comment,
                resources.getString(R.string.comments),
                null as Drawable?,
                CommentsClickListener(this, article)
            )
            item.ad = true
            item.enabled = article.isLocked && NetworkUtils.isConnected()
            menu.add(item)
        }
        if (config.bookmarks && article != null) {
            val string = resources.getString(R.string.save_to_collection)
            // The save task carries a set holding only the tapped page index.
            val ids = ArticleIndexSet()
            ids.add(page)

            val b = RecentArticleTask(
                this, article, collection, ids, article, targetActivity
            )

            val item = BookmarkMenuItem(
                string,
                "",
                b
            )

            // Kept so code outside showMenu can reach the latest save item; each call with
            // bookmarks replaces it. Its bookmarked state comes from whether the article has
            // selected ids.
            this.saveItem = item
            item.isBookmarked = article.hasSelectedIds()
            item.ad = true
            item.enabled = NetworkUtils.isConnected()
            menu.add(item)
        }

        if (config.listening && listen) {
            val item = FontSizeItem(
                0,
                R.drawable.ic_volume_up_black_24dp,
                resources.getString(R.string.btn_listen),
                null as Drawable?,
                ListenClickListener(this, article, targetActivity)
            )
            // When local text-to-speech is on, the item works offline and its ad flag is off;
            // otherwise it needs a connection.
            item.ad = !AppContainer.getInstance().userSettings.isUseLocalTts()
            item.enabled = (NetworkUtils.isConnected()
                    || AppContainer.getInstance().userSettings.isUseLocalTts())
            menu.add(item)
        }

        // With the page-set feature flag on, share is offered even without an article. The
        // DeferredShareTask built here is what shareArticle later receives, carrying the tapped
        // page in pageIds.
        if (config.generalSharing && share && (article != null || appSettings.featureFlags.isBookmarksPageSetsEnabled)) {
            // The icon comes from the theme's icToolbarShare attribute, falling back to the plain
            // share drawable.
            val shareIcon = ThemeAttrResolver.getAttributeDrawableId(
                targetActivity,
                R.attr.icToolbarShare,
                R.drawable.ic_share_black_24dp
            )
            val string = resources.getString(R.string.btn_share)
            val pageIds = ArticleIndexSetAlt()
            pageIds.add(page)
            val task = DeferredShareTask(
                this,
                article,
                collection,
                pageIds,
                article,
                targetActivity
            )

            val item = FontSizeItem(
                shareIcon,
                string,
                task
            )

            item.ad = true
            item.enabled = NetworkUtils.isConnected()
            menu.add(item)
        }


        if (config.copying && article != null) {
            val item = FontSizeItem(
                0,
                R.drawable.ic_copy,
                resources.getString(R.string.menu_copy),
                null as Drawable?,
                CopyClickListener(this, article)
            )
            menu.add(item)
        }

        if (config.isEnableFontSize && fontsize) {
            val item = FontSizeItem(
                0,
                R.drawable.am_font,
                resources.getString(R.string.btn_font_size),
                null as Drawable?,
                FontSizeClickListener(25, this)
            )
            menu.add(item)
        }

        // Uses its own layout and view binder rather than an icon row; see VoteMenuItem.
        if (article != null && config.voting) {
            menu.add(VoteMenuItem(article))
        }
        if (more) {
            val settingsIcon = ThemeAttrResolver.getAttributeDrawableId(
                targetActivity,
                R.attr.icToolbarSettings,
                R.drawable.ic_settings_black_24dp
            )

            menu.add(
                FontSizeItem(
                    0,
                    settingsIcon,
                    resources.getString(R.string.main_settings),
                    null as Drawable?,
                    SettingsClickCallback(25, this)
                )
            )
        }
        val p = Navigator2.HostLookup.findActivity(
            targetActivity
        )
        // The activity is checked again before showing. The popup appears only if something was
        // added, or if the page-set bookmark view will be used even with an empty list.
        if (p != null && !p.isFinishing
            && (menu.isNotEmpty() || config.bookmarks && appSettings.featureFlags.isBookmarksPageSetsEnabled)
        ) {
            // A menu holding only the settings item, matched by the settings fallback drawable id,
            // closes the action sheet instead of opening the popup.
            if (menu.size == 1 && menu[0].imageRes == R.drawable.ic_settings_black_24dp) {
                actionSheet!!.close()
            } else {
                // Without an article and with page-set bookmarks enabled, the content is a
                // CreatePageSetContextView wrapping the menu; its save option also needs
                // collections enabled.
                if (article == null && config.bookmarks &&
                    appSettings.featureFlags.isBookmarksPageSetsEnabled
                ) {
                    val view = CreatePageSetContextView(
                        targetActivity, menu,
                        defaultSource, page, collection,
                        PageSetContextListener(this),
                        service,
                        save && appSettings.features.collectionsEnabled
                    )
                    contentView = view
                } else {
                    val list = ListView(targetActivity)
                    list.contentDescription = targetActivity.getString(
                        R.string.text_view_feed_tools_more_list_view_content_description
                    )
                    // Lets focusable widgets inside the rows take focus, instead of only whole
                    // rows.
                    list.setItemsCanFocus(true)
                    list.adapter = MenuAdapter(targetActivity, menu)
                    contentView = list
                }

                val menuWidth = DeviceInfo.dpToPx(320)
                width = menuWidth
                height = WindowManager.LayoutParams.WRAP_CONTENT
                // In e-ink mode the background comes from the theme's pageViewDialogBg attribute;
                // other themes keep the window's default.
                if (displayConfig.isEinkMode()) {
                    setBackgroundDrawable(
                        ContextCompat.getDrawable(
                            targetActivity,
                            ThemeAttrResolver.getAttributeDrawableId(
                                targetActivity,
                                R.attr.pageViewDialogBg,
                                R.attr.colorOverlays
                            )
                        )
                    )
                }
                val anchor = anchorView
                if (anchor != null) {
                    val pos = IntArray(2)
                    // pos receives the anchor's left and top on screen, used as the popup's
                    // top-left corner.
                    anchor.getLocationOnScreen(pos)
                    showAtLocation(anchorView, Gravity.TOP or Gravity.START, pos[0], pos[1])
                } else {
                    // Centred horizontally on the tap: if dpToPx(320) returns 640, a tap at x=500
                    // puts the left edge at 180, and y is used unchanged as the top.
                    showAtLocation(
                        Navigator2.HostLookup.findActivity(targetActivity)!!
                            .findViewById<View?>(android.R.id.content),
                        0,
                        x - menuWidth / 2,
                        y
                    )
                }
            }
        }

        // Runs whether or not the popup was shown. It fetches social/get with the article's root
        // title as id, maps the reply with SocialVotesMapper and hands it to the consumer; errors
        // go to the separate error callback, and the subscription is tracked in disposable.
        if (article != null && NetworkUtils.isConnected()) {
            val currentService = service
            val articleId = article.getRootTitle()
            val request = RestRequest(currentService, "social/get")
            request.addQueryParameter("id", articleId)
            val requestSingle = request.get()
            val mappedSingle = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(requestSingle, SocialVotesMapper())
            val socialSingle = io.reactivex.internal.operators.single.SingleDoOnSuccess<Any?>(mappedSingle, app.collection.CallbackDispatcher(19, articleId))
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(SocialStatsConsumer(4), com.facebook.login.widget.ErrorStep(10))
            socialSingle.subscribe(observer)
            disposable.add(observer)
        }
    }

    /**
     * Saves content to collections, guarded by an access check. If the page set's service gives no
     * registered user, or there is no page set, and the popup's service has neither premium access
     * nor passes isServiceIdle, the save is queued. In that case the sales screen opens with
     * request code 20004 when page is true. Otherwise the call opens the collection dialog when
     * collections are enabled, or adds the article to read-later when they are not.
     */
    fun showContentNames(
        article: Article?,
        pageIds: HashSet<Int>,
        listen: FilterState?,
        page: Boolean?
    ) {
        val pageSetService = listen?.service
        if ((pageSetService == null || !pageSetService.isRegisteredUser())
            && (!service.hasPremiumAccess() && !ServiceUtils.isServiceIdle(service))
        ) {
            _requestCache.enqueue(SaveToCollectionRunnable(this, article, pageIds, listen))
            // page must be non-null on this path; false queues the save without opening sales.
            if (page!!) {
                val navigator = AppContainer.getInstance().newsFeedService
                val host = Navigator2.HostLookup.findHost(targetActivity)
                navigator.openSales(host?.primaryFragment(), null, 20004)
            }
            return
        }

        if (appSettings.features.collectionsEnabled) {
            // Collection ids come from the filter's contributors when a filter is given, else from
            // collectionItems filled by updateCollections, else they stay null.
            var collectionIds: HashSet<String?>? = null
            val filter = listen?.contributors
            if (filter != null) {
                collectionIds = HashSet<String?>(filter.size)
                for (item in filter) {
                    collectionIds.add(item.key)
                }
            } else {
                val items = collectionItems
                if (items != null) {
                    collectionIds = HashSet<String?>(items.size)
                    for (c in items) {
                        collectionIds.add(c.key)
                    }
                }
            }
            val dialog: CollectionBookmarkDialog
            // With an article, the dialog is built from the cached collections JSON and the
            // article's selected ids; without one, a PageSetCollectionLoader presenter carries the
            // page set, pages and ids.
            if (article != null) {
                dialog = CollectionBookmarkDialog(
                    targetActivity,
                    service,
                    collectionsJson,
                    article.selectedIds,
                    article
                )
            } else {
                val currentService = service
                val json = collectionsJson
                dialog = CollectionBookmarkDialog(
                    targetActivity, currentService, collectionIds
                )
                // Two separate copies of the page indices go to pageIds and selectedIds2, so the
                // caller's set and the two loader fields never share one instance.
                val selectedPageIds = HashSet(pageIds)
                val loader = PageSetCollectionLoader()
                AppContainer.getInstance()
                loader.source = ComponentHolder.component.collectionRepositoryProvider.get()
                loader.service = currentService
                loader.store = defaultSource
                loader.selectedIds2 = HashSet(selectedPageIds)
                loader.pageIds = selectedPageIds
                loader.pageSet = listen
                loader.cachedJson = json
                loader.selectedIds = collectionIds
                dialog.presenter = loader
            }
            dialog.show()
            return
        } else if (article != null) {
            // Without collections, only an article can be saved, so an article-less call here does
            // nothing; errors are passed to ErrorLogger and the subscription is tracked.
            val completable = addToReadLater(service, article, { LambdaDispatcher(10, article).invoke() })
            val observer = io.reactivex.internal.observers.CallbackCompletableObserver(adapters.ErrorLogger(3), app.database.NoOpRunnable())
            completable.subscribe(observer)
            disposable.add(observer)
        }
    }

    /**
     * Inner so its view binder can pass the popup's disposable to each VoteController, letting
     * clear() also reach what the controllers subscribe with it.
     */
    inner class VoteMenuItem(article: Article) :
        FontSizeItem() {
        init {
            this.type = 0
            this.layoutRes = R.layout.article_vote_control
            this.colorRes = R.color.colorSecondary
            this.viewBinder = { app.article.ui.VoteController(article, it, disposable) }
        }
    }

    /**
     * Null until showMenu builds a bookmarks item.
     */
    var saveItem: BookmarkMenuItem? = null

    /** The save item's task name for [showContentNames]. */
    fun showArticles(article: Article?, pageIds: HashSet<Int>, filter: FilterState?, page: Boolean?) =
        showContentNames(article, pageIds, filter, page)

    /**
     * Read through getActionSheet; showMenu closes it when only settings would show, and clear()
     * drops it.
     */
    @JvmField
    var actionSheet: MapCameraUtils? = null
    /**
     * Refilled in place by updateCollections; showContentNames falls back to its keys when no
     * filter is given.
     */
    var collectionItems: ArrayList<Contributor>? = null
    /**
     * Passed unchanged to the bookmark dialog and the page-set loader; may be null.
     */
    var collectionsJson: JsonElement? = null
}
