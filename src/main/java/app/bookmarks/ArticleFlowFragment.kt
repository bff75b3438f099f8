/*
 * Shows one home-feed section as a scrolling article list under a collapsing header. onViewCreated
 * binds the header views and sets the icon, subtitle, search and follow button from the section
 * and its category feed. It also subscribes the follow button to follow-state changes and attaches
 * an AppBarOffsetListener once the title block has been laid out. That listener writes the
 * collapsed flag, which buildToolItems reads to offer a follow menu item. onDestroyView drops the
 * view references and disposes the follow subscription.
 */
package app.bookmarks

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import app.callback.DeferredAction
import app.di2.ComponentHolder
import app.rx.ConsumerAdapter as ConsumerWrapper
import app.article2.ButtonClickListener
import app.menu.FontSizeItem
import app.publications.ui.ViewBindingAction
import app.search2.FeedSource
import app.comments.HomeFeedAdapter
import app.feed4.CategoryFeed
import app.reader2.ActionClickListener
import app.state2.ViewStateHolder
import app.articlepreview.SectionHeaderHolder
import app.callbacks6.ViewUtils
import app.ui.dispatch.HomeFeedViewModel
import app.pageheader.PageHeaderLoader
import app.routing.RouterLoader
import onboarding.LazyProvider as CategoryFeedLoader

class ArticleFlowFragment : FlowFragment() {

    val pageHeaderLazy = lazy(PageHeaderLoader(4, this))

    /**
     * Read from the "arg_section" argument on first access; the !! makes a missing argument throw
     * at that point.
     */
    val section: HomeFeedSection by lazy { requireArguments().getParcelable<HomeFeedSection>("arg_section")!! }

    val routerLazy = lazy(RouterLoader(11, this))

    override fun getSource(): FeedSource = FeedSource.Category

    /**
     * Scoped to the activity, so lastVisibleItems outlives this fragment's view; creating it needs
     * factory, which is set in onAttach.
     */
    val viewModel: HomeFeedViewModel by activityViewModels { factory }

    /**
     * Resolved once on first access; the cast throws if the loader returns anything other than a
     * CategoryFeed.
     */
    val categoryFeed: CategoryFeed by lazy { CategoryFeedLoader(4, this)() as CategoryFeed }

    /**
     * Set in onAttach; reading viewModel before that throws because this lateinit is still
     * uninitialized.
     */
    lateinit var factory: ViewModelProvider.Factory

    /** The interest (tag) the feed shows, null for other sections: the empty list's text depends on it. */
    class InterestInfo(@JvmField val selectedInterest: Int?)

    /**
     * Builds a new holder on each call from the feed's current interestId.
     */
    fun getInterestInfo(): InterestInfo = InterestInfo(categoryFeed.interestId)

    /**
     * Header view references, set in onViewCreated and cleared in onDestroyView so the fragment
     * holds no views of a destroyed layout.
     */
    var iconView: ImageView? = null
    var searchView2: ImageView? = null
    var titleView: TextView? = null
    var subtitleView: TextView? = null

    var titleHolder: LinearLayout? = null
    var categoryHeaderHolder: View? = null

    /**
     * Kept so onDestroyView can dispose the follow-state subscription made in onViewCreated.
     */
    private var followObserver: io.reactivex.internal.observers.LambdaObserver<Any?>? = null

    /**
     * Written by AppBarOffsetListener on each offset change: true only while the app bar is fully
     * collapsed.
     */
    var collapsed = false

    /**
     * Adds a follow item only while the header is collapsed and the feed has an interest, so the
     * follow action stays reachable once the header's follow button is scrolled away. The label is
     * Following or Follow from the current state, and the click action receives that same state.
     */
    override fun buildToolItems(): ArrayList<FontSizeItem> {
        val result = super.buildToolItems()

        if (collapsed && categoryFeed.interestId != null && categoryFeed.interestId != null) {
            val followManager = ViewStateHolder.INSTANCE
            val eligibleForNotification = followManager.isEnabled(categoryFeed.interestId.toInt())

            result.add(
                FontSizeItem(
                    0,
                    R.drawable.ic_follow_boxed,
                    if (eligibleForNotification) resources.getString(R.string.following) else resources.getString(
                        R.string.follow
                    ),
                    null,
                    FollowClickAction(followManager, this, eligibleForNotification)
                )
            )
        }

        return result
    }

    override fun showBackArrow(back: ButtonClickListener) {
        super.showBackArrow(back)
        // Replaces the home icon's click handler with one that wraps the given back listener.
        homeIcon?.setOnClickListener(ActionClickListener(2, back, this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fetched here so that the factory exists before viewModel is first created through it.
        factory = ComponentHolder.component.mapProvider.get()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        iconView = null
        searchView2 = null
        titleView = null
        subtitleView = null
        titleHolder = null
        categoryHeaderHolder = null
        followObserver?.dispose()
        followObserver = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleCurrentPosition?.visibility = View.GONE
        iconView = view.findViewById<ImageView>(R.id.iv_icon)
        searchView2 = view.findViewById<ImageView>(R.id.search)
        titleView = view.findViewById<TextView>(R.id.tv_title)
        titleHolder = view.findViewById<LinearLayout>(R.id.title_holder)
        subtitleView = view.findViewById<TextView>(R.id.tv_subtitle)
        categoryHeaderHolder = view.findViewById<View>(R.id.category_header_holder)

        val helper = ComponentHolder.component.component.navigationControllerProvider.get()

        // The search icon is hidden when the helper reports an active session for the parent
        // router and shown otherwise; with no parent router its visibility is left as the layout
        // set it.
        findParentRouter()?.let {
            if (helper.hasActiveSession(view.context, it)) {
                searchView2?.visibility = View.GONE
            } else {
                searchView2?.visibility = View.VISIBLE
            }
        }
        // The inherited search view is always hidden here; searchView2 is the one this header
        // shows.
        searchView?.visibility = View.GONE

        val appBar: AppBarLayout = view.findViewById(R.id.article_flow_appbar)
        val collapsingToolbar: CollapsingToolbarLayout =
            view.findViewById(R.id.article_flow_collapsing_toolbar_layout)

        // The collapsing toolbar must be a direct child of an AppBarLayout, otherwise this cast
        // throws.
        val toolbarParams = collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
        val followButton = view.findViewById<Button>(R.id.follow_button)

        view.findViewById<View>(R.id.toolbar_extender).visibility = View.GONE

        // The follow button exists only for interest feeds, and stays hidden when follow state is
        // not supported.
        if (categoryFeed.interestId != null) {
            followButton.visibility = View.VISIBLE
            if (!ViewStateHolder.INSTANCE.isSupported())
                followButton.visibility = View.GONE

            val followManager = ViewStateHolder.INSTANCE
            // Follow-state changes are delivered on the main thread because the bound action
            // updates views.
            val changes = followManager
                .getVisibleLive()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // Errors go to the shared error consumer and completion does nothing.
            val observer = io.reactivex.internal.observers.LambdaObserver<Any?>(
                ConsumerWrapper(
                    28,
                    ViewBindingAction(
                        followManager,
                        this,
                        followButton,
                        view,
                        1
                    )
                ),
                io.reactivex.internal.functions.Functions.ERROR_CONSUMER,
                io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
            changes.subscribe(observer)
            // The observer is released in onDestroyView, together with the view it binds to.
            followObserver = observer
        }

        setTitleText(null)

        // The header scrolls away with the list until only the toolbar remains, and snaps to fully
        // expanded or collapsed when a scroll stops in between.
        toolbarParams.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP

        menuIcon?.visibility = View.VISIBLE

        categoryHeaderHolder?.visibility = View.VISIBLE

        // Registered as a layout listener because the title's on-screen position is known only
        // after layout; it removes itself so only one offset listener is ever added.
        titleHolder?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val titleHolder = this@ArticleFlowFragment.titleHolder ?: return
                // Pivot at the left edge and vertical centre, so scaling keeps the title anchored
                // to its left side.
                titleHolder.pivotX = 0f
                titleHolder.pivotY = titleHolder.height / 2f
                // translationRange is the on-screen gap between the home icon's right edge and the
                // title's left edge. For example, a title at 200 and an icon ending at 56 give
                // 144, the distance the title slides left at full collapse.
                val left = ViewUtils
                    .getViewRectOnScreen(titleHolder, view.context as Activity)
                    .left
                val right = ViewUtils
                    .getViewRectOnScreen(homeIcon, view.context as Activity)
                    .right
                appBar.addOnOffsetChangedListener(
                    AppBarOffsetListener(
                        appBar,
                        left - right,
                        this@ArticleFlowFragment,
                        followButton,
                        titleHolder
                    )
                )
                titleHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        appBar.setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(
                view.context,
                R.color.colorNavigationBar
            )
        )

        val sectionStyle = SectionHeaderHolder.TYPE_HEADER

        val sectionIcon = SectionHeaderHolder.SectionStyles.getSectionIcon(section.type, section.name)
        // Categories that belong to an interest show no section icon
        if (sectionIcon != null && categoryFeed.interestId == null) {
            iconView?.setImageResource(sectionIcon)
            iconView?.visibility = View.VISIBLE
            // Tints the drawable just set, using the colour chosen by the section name.
            iconView?.drawable?.let { drawable ->
                androidx.core.graphics.drawable.DrawableCompat
                    .setTint(
                        drawable,
                        SectionHeaderHolder.SectionStyles.getSectionColor(
                            view.context,
                            section.name
                        )
                    )
            }
        } else {
            iconView?.visibility = View.GONE
        }

        titleView?.text = section.title

        // The subtitle shows the feed's locale name and is removed from the layout when there is
        // none.
        if (categoryFeed.localeName != null) {
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = categoryFeed.localeName
        } else {
            subtitleView?.visibility = View.GONE
        }

        // With both scrims cleared, collapsing does not paint over the app bar background colour
        // set above.
        collapsingToolbar.contentScrim = null
        collapsingToolbar.statusBarScrim = null

        // The adapter draws its content from categoryFeed and uses the preview view model's theme
        // and sizing.
        adapter = HomeFeedAdapter(
            categoryFeed, internalListener, previewViewModel.theme,
            previewViewModel.sizing, source, DeferredAction(2, this)
        )

        recyclerView?.adapter = requireAdapter()
        val layoutManager: LinearLayoutManager? =
            recyclerView?.layoutManager as LinearLayoutManager?
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Remember the first visible item of this section
                val first = layoutManager?.findFirstVisibleItemPosition() ?: 0
                // -1 means no item is visible, for example in an empty list, so nothing is stored.
                if (first == -1) return
                // Entries are keyed by section.key, so each section keeps its own position; a
                // position with no article leaves the previous entry in place.
                requireAdapter().getArticleAt(first)?.let {
                    viewModel.lastVisibleItems[section.key] = it
                }
            }
        })
    }
}
