/*
 * Builds the row of article action icons (share, comment, bookmark, font, listen, more) and routes
 * their taps to a ToolsActionListener. bind must run first: it stores the article and derives an
 * ElnoLiaActionsConfig from the default service and publication. It then sets each icon's
 * visibility and tint from feature flags, connectivity and that config, and rebuilds equal-weight
 * Space gaps between the visible icons. It also subscribes to collection lookups and ArticleEvent
 * bus traffic that refresh the bookmark icon. Those subscriptions share one CompositeDisposable,
 * which is cleared on every rebind and on detach.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import app.analytics3.CompositeAnalyticsTracker
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.article.Article
import bookmarks.BookmarkEventHandler
import app.bus.EventBus
import app.article3.CollectionRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.ServicesCache
import databinding.ArticleToolsBinding
import app.text.util.DeviceInfo
import app.di5.AppContainer
import app.events.ArticleEvent
import handlers.ArticleEventFilter
import handlers.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import androidx.viewbinding.ViewBindings
import app.articles.Contributor
import app.navigation2.Navigator2
import app.ui2.NetworkUtils
import refresh.BookmarkRefresher
import app.articles4.ServiceUtils
import app.device.AppConfig
import app.device.ReaderSettings
import sharing.ShareClickListener
import app.elnolia.ElnoLiaActionsConfig
import theme.ThemeAttrResolver
import typography.FontClickListener

class ArticleToolsBlock @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by bind and read by updateBookmarkState and the bus filter, so reading it before bind
     * throws.
     */
    lateinit var article: Article
    /**
     * Chosen in bind, either from the issue's publication or from the preview rules when the
     * article has no issue; it gates the share, bookmark, listen and overflow entries.
     */
    private lateinit var actionsConfig: ElnoLiaActionsConfig
    /**
     * Holds the collection fetch and event bus subscriptions, so an earlier article stops updating
     * this view once they are cleared.
     */
    private val disposables = CompositeDisposable()

    lateinit var collectionsService: CollectionRepository

    lateinit var config: AppConfig

    lateinit var userSettings: ReaderSettings
    lateinit var serviceManager: ServicesCache
    lateinit var analyticsTracker: CompositeAnalyticsTracker

    val binding: ArticleToolsBinding

    init {
        // Every service is pulled once from the global component when the view is constructed, so
        // that component must be ready before this view is inflated.
        val component = app.di2.ComponentHolder.component
        collectionsService = component.collectionsServiceProvider.get()
        config = component.appConfigProvider.get()
        userSettings = component.userSettingsProvider.get()
        serviceManager = component.serviceManagerProvider.get()
        analyticsTracker = component.analyticsTrackerProvider.get()

        // Inflated without attaching and then added by hand, which makes the root LinearLayout
        // this FrameLayout's only child; bind later fetches it with getChildAt(0).
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.article_tools_block, this, false)
        addView(rootView)
        // Each required icon is looked up by ID, and a layout missing one fails construction with
        // the resource name in the message.
        val toolsBookmarkIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_bookmark_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_bookmark_icon))
                )
        val toolsCommentIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_comment_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_comment_icon))
                )
        val toolsFontIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_font_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_font_icon))
                )
        val toolsListenIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_listen_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_listen_icon))
                )
        val toolsMoreIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_more_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_more_icon))
                )
        // The same LinearLayout fills both the root slot and the toolsRoot slot of the binding, so
        // transitionGroup and getChildAt(0) refer to one view.
        val layout = rootView as LinearLayout
        val toolsShareIcon =
            ViewBindings.findChildViewById<ImageView>(rootView, R.id.tools_share_icon)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(rootView.resources.getResourceName(R.id.tools_share_icon))
                )
        binding = ArticleToolsBinding(
            layout,
            toolsBookmarkIcon,
            toolsCommentIcon,
            toolsFontIcon,
            toolsListenIcon,
            toolsMoreIcon,
            layout,
            toolsShareIcon
        )
    }

    /**
     * Resolved from the app container on each access rather than cached.
     */
    private val pageController: Navigator2
        get() = AppContainer.getInstance().navigationController

    private val fontButton: ImageView
        get() = binding.toolsFontIcon

    private val listenButton: ImageView
        get() = binding.toolsListenIcon

    private val bookmarkButton: ImageView
        get() = binding.toolsBookmarkIcon

    private val moreButton: ImageView
        get() = binding.toolsMoreIcon

    private val shareButton: ImageView
        get() = binding.toolsShareIcon

    private val commentButton: ImageView
        get() = binding.toolsCommentIcon

    private val transitionGroup: ViewGroup
        get() = binding.toolsRoot

    /**
     * Shows the outline icon when the article has no legacy title and no selected IDs, tinted by
     * whether bookmarks are allowed and the device is online. Otherwise it shows the filled icon
     * in the primary color, or untinted in e-ink mode. Theme attributes pick both icons, with the
     * bundled drawables as fallback.
     */
    fun updateBookmarkState() {
        val isConnected = NetworkUtils.isConnected()
        val iconResource =
            ThemeAttrResolver.resolveResourceId(context, R.attr.icToolbarBookmark, R.drawable.ic_bookmark)
        val iconResourceFilled = ThemeAttrResolver.resolveResourceId(
            context,
            R.attr.icToolbarBookmarkFilled,
            R.drawable.ic_bookmark_filled
        )

        if (article.legacyTitle == null && !article.hasSelectedIds()) {
            bookmarkButton.setImageResource(iconResource)
            tintIcon(enabled = actionsConfig.bookmarks && isConnected, bookmarkButton)
        } else {
            bookmarkButton.setImageResource(iconResourceFilled)
            if (!userSettings.isEinkMode()) {
                bookmarkButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
            }
        }
    }

    /**
     * If the tools row has no layout transition, or none is running, the bookmark icon updates at
     * once. Otherwise the update waits until the transition ends.
     */
    fun refreshBookmarkAfterTransition() {
        val transitionGroup = transitionGroup
        val transition = transitionGroup.layoutTransition
        if (transition == null || !transition.isRunning) {
            updateBookmarkState()
            return
        }
        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun endTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View,
                transitionType: Int
            ) {
                // endTransition fires once for each changing child, so the listener waits until
                // the transition as a whole has stopped, then removes itself so the update runs
                // once.
                if (!transition.isRunning) {
                    transition.removeTransitionListener(this)
                    updateBookmarkState()
                }
            }

            override fun startTransition(
                transition: LayoutTransition,
                container: ViewGroup,
                view: View,
                transitionType: Int
            ) {
            }
        })
    }

    /**
     * Enabled icons use colorOnSecondary and disabled ones colorTextSecondary, and this filter
     * replaces any color filter set on the view before.
     */
    fun tintIcon(enabled: Boolean, iconView: ImageView) {
        val color = if (enabled) {
            ContextCompat.getColor(context, R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(context, R.color.colorTextSecondary)
        }
        iconView.setColorFilter(color)
    }

    /**
     * Calling this again for another article resets visibility, listeners, spacing and
     * subscriptions.
     */
    fun bind(article: Article, isFixedLayout: Boolean, actionListener: ToolsActionListener) {
        this.article = article
        val service = serviceManager.defaultService
        val issue = article.issue
        actionsConfig = if (issue != null) {
            ElnoLiaActionsConfig.forArticle(service, issue.publication)
        } else {
            ElnoLiaActionsConfig.forPreview(article, service)
        }
        // Connectivity is sampled once here, and icons keep this tint after network changes until
        // bind runs again.
        val isConnected = NetworkUtils.isConnected()

        shareButton.visibility = if (actionsConfig.generalSharing) View.VISIBLE else View.GONE
        shareButton.isEnabled = isConnected
        tintIcon(isConnected, shareButton)
        shareButton.setOnClickListener(ShareClickListener(this, actionListener, article, 2))

        // The comment icon appears only when comments are enabled and the article is locked, but
        // its tint below is applied in both cases.
        if (config.featureFlags.isCommentsEnabled) {
            commentButton.visibility = if (article.isLocked) View.VISIBLE else View.GONE
            commentButton.isEnabled = isConnected
        } else {
            commentButton.visibility = View.GONE
        }

        tintIcon(article.isLocked && isConnected, commentButton)
        commentButton.setOnClickListener { actionListener.onCommentAction() }

        // The bookmark tint below replaces the color filter set here, and the
        // refreshBookmarkAfterTransition call at the end of bind applies it again.
        updateBookmarkState()

        val isBookmarkEnabled = config.featureFlags.isBookmarksEnabled
        if (isBookmarkEnabled) {
            if (actionsConfig.bookmarks) {
                bookmarkButton.visibility = View.VISIBLE
                bookmarkButton.isEnabled = actionsConfig.bookmarks && isConnected
            } else {
                bookmarkButton.visibility = View.GONE
            }
        } else {
            bookmarkButton.visibility = View.GONE
        }
        tintIcon(actionsConfig.bookmarks && isConnected, bookmarkButton)
        bookmarkButton.setOnClickListener { onBookmarkClick(article, actionListener, this) }
        fontButton.setOnClickListener(FontClickListener(4, this))

        // When listening is configured but this check fails, the listen icon is hidden and the
        // action counts toward the overflow menu instead.
        val isListeningAvailable = ActionAvailability.isActionAvailable(
            article,
            actionsConfig, config
        )
        listenButton.visibility =
            if (actionsConfig.listening && isListeningAvailable) View.VISIBLE else View.GONE
        listenButton.setOnClickListener { onListenClick(article, actionListener, this) }
        moreButton.setOnClickListener { more -> actionListener.onMoreAction(more) }

        // Counts the actions behind the more icon: copying, voting, translation, listening when it
        // isn't shown directly, and one more for non-fixed layouts. A fixed-layout article with
        // only voting enabled gives 1 and shows the icon; with nothing enabled it gives 0 and
        // hides it.
        var moreCount = 0
        if (actionsConfig.copying) {
            moreCount++
        }

        if (actionsConfig.voting) {
            moreCount++
        }
        if (actionsConfig.translation) {
            moreCount++
        }
        if (actionsConfig.listening && !isListeningAvailable) {
            moreCount++
        }
        if (!isFixedLayout) {
            moreCount++
        }

        if (moreCount == 0) {
            moreButton.visibility = View.GONE
        } else {
            moreButton.visibility = View.VISIBLE
        }

        // Spaces left by an earlier bind are removed first. The index advances only when nothing
        // was removed, because a removal shifts the next child into slot i.
        val rootLayout = getChildAt(0) as LinearLayout
        var i = 0
        while (i < rootLayout.childCount) {
            if (rootLayout.getChildAt(i) is Space) {
                rootLayout.removeViewAt(i)
            } else {
                i++
            }
        }

        // A leading space plus one after each visible icon, all zero-width with weight 1, spread
        // the visible icons evenly. Tracing [Space, A visible, B gone, C visible]: i=1 inserts at
        // 2 and jumps to 3, B is skipped, C at 4 inserts at 5, giving [Space, A, Space, B, C,
        // Space].
        val space = Space(context)
        space.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
        rootLayout.addView(space, 0)

        i = 1
        while (i < rootLayout.childCount) {
            if (rootLayout.getChildAt(i).visibility == View.VISIBLE) {
                val newSpace = Space(context)
                newSpace.layoutParams = LinearLayout.LayoutParams(0, 1, 1f)
                rootLayout.addView(newSpace, i + 1)
                i++
            }
            i++
        }

        // Runs after the spacing changes, which may start a layout transition on the row.
        refreshBookmarkAfterTransition()
        // Drops the subscriptions for the previously bound article before new ones are added.
        disposables.clear()
        // Collections are fetched only when the article has no selected IDs. The JSON array in the
        // response is mapped to each Contributor's key before BookmarkRefresher receives it, and
        // failures go to ErrorLogger.
        if (!article.hasSelectedIds()) {
            val localService = serviceManager.defaultService
            val rootTitle = this.article.rootTitle
            disposables.add(
                collectionsService.fetchCollectionsForArticle(localService, rootTitle)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { json -> json.asJsonArray.map { Contributor(it.asJsonObject).key } }
                    .subscribe(BookmarkRefresher(10, this), ErrorLogger(6))
            )
        }
        // Bus events are moved to the main thread, filtered against this article and handed to
        // BookmarkEventHandler for this block.
        disposables.add(
            EventBus.instance.listen(ArticleEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ArticleEventFilter(11, article))
                .subscribe(BookmarkEventHandler(11, this))
        )
    }

    /**
     * clear, unlike dispose, leaves the CompositeDisposable usable, so a later bind can subscribe
     * again.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    companion object {

        /**
         * An article counts as a preview when it has no issue or its issue has no publication. If
         * a preview runs under a non-free channel feed access mode on a device account, the local
         * store opens instead, and neither the listen callback nor the analytics event fires.
         */
        @JvmStatic
        fun onListenClick(
            article: Article,
            actionListener: ToolsActionListener,
            block: ArticleToolsBlock
        ) {
            val issue = article.issue
            // Articles without a publication are previews
            val isPreview = !(issue != null && issue.publication != null)
            val appConfiguration = AppContainer.getInstance().appConfiguration

            if (isPreview && appConfiguration.readingSettings.channelFeedArticleAccessMode != AppConfig.ArticleAccessMode.Free) {
                val defaultService = block.serviceManager.defaultService
                if (defaultService != null && defaultService.isDeviceAccount) {
                    block.pageController.openLocalStore(block.context)
                    return
                }
            }
            actionListener.onListenAction()
            block.analyticsTracker.onContextMenuListenSelected(
                article,
                block.hashCode().toString()
            )
        }

        /**
         * An offline tap shows a long toast and stops, and a default service that isn't idle opens
         * the local store. Only when both checks pass does the bookmark callback run and the save
         * event get logged, keyed by this block's hash code.
         */
        @JvmStatic
        fun onBookmarkClick(
            article: Article,
            actionListener: ToolsActionListener,
            block: ArticleToolsBlock
        ) {
            if (!NetworkUtils.isConnected()) {
                Toast.makeText(
                    block.context,
                    block.context.getString(R.string.error_problem_internet_connection),
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            if (!ServiceUtils.isServiceIdle(block.serviceManager.defaultService)) {
                block.pageController.openLocalStore(block.context)
                return
            }

            actionListener.onBookmarkAction()
            block.analyticsTracker.onContextMenuSaveSelected(
                article,
                block.hashCode().toString()
            )
        }
    }

    /**
     * Returns false only when general sharing, comments and bookmarks are all enabled, the article
     * is locked and the device is not a tablet; any other combination returns true.
     */
    object ActionAvailability {

        @JvmStatic
        fun isActionAvailable(
            article: Article,
            instance: ElnoLiaActionsConfig,
            config: AppConfig
        ): Boolean {
            if (instance.generalSharing) {
                val featureFlags = config.featureFlags
                if (featureFlags.isCommentsEnabled && article.isLocked && featureFlags.isBookmarksEnabled && !DeviceInfo.isTablet()) {
                    return false
                }
            }
            return true
        }
    }

    /**
     * onMoreAction receives the tapped more icon as its anchor view.
     */
    interface ToolsActionListener {
        fun onBookmarkAction()

        fun onShareAction()

        fun onCommentAction()

        fun onMoreAction(anchor: View)

        fun onListenAction()
    }
}
