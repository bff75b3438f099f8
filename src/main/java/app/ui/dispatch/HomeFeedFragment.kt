/*
 * Shows a feed in a list that can be pulled to refresh, with an optional tools entry for signed-in
 * users. onCreate must set viewModelFactory before anything reads homeFeedViewModel. onCreate also
 * reads back the scroll values that onSaveInstanceState stored. onViewCreated wires
 * pull-to-refresh and starts two collectors on the view lifecycle, one for the view model's state
 * and one for its effects. setupAdapter then builds the list adapter; it runs again on each
 * refresh. Subclasses can change how the adapter and its listener are built through createAdapter
 * and wrapListener.
 */
package app.ui.dispatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider.Factory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.arguments.hide
import app.arguments.show
import app.bridge.SharedDelegate
import app.comments.SearchResultsAdapter
import app.di2.ComponentHolder
import app.feed4.HomeFeed
import app.feed.item.ArticleItem
import app.layout.ContentBinding
import app.menu.FontSizeItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import kotlinx.coroutines.launch
import app.reader.shared.lib.BaseActivity

open class HomeFeedFragment : FlowFragment() {

    /**
     * The factory lambda runs on the first read of homeFeedViewModel, so viewModelFactory must be
     * assigned in onCreate before anything touches homeFeedViewModel.
     */
    val homeFeedViewModel: HomeFeedViewModel by viewModels { viewModelFactory }

    override fun getSource(): FeedSource = FeedSource.TopNews
    /**
     * Both values are read once on first access; requireArguments throws if the fragment was
     * created without arguments.
     */
    private val articleId: String? by lazy { HomeFeedFragmentArgs.fromBundle(requireArguments()).articleId }
    private val hasArticleId: Boolean by lazy { HomeFeedFragmentArgs.fromBundle(requireArguments()).hasArticleId }
    @JvmField var binding: ContentBinding? = null

    lateinit var viewModelFactory: Factory

    var scrollPosition = RecyclerView.NO_POSITION
    var scrollArticleId: String? = ""
    var scrollOffset = 0

    var adapter2: SearchResultsAdapter? = null

    override fun buildToolItems(): ArrayList<FontSizeItem> =
        super.buildToolItems().apply {
            // Reading isLoggedIn creates the view model, so this must not run before onCreate has
            // set viewModelFactory.
            if (homeFeedViewModel.isLoggedIn) {
                add(FontSizeItem(0, R.drawable.ic_interests_list,
                        getString(R.string.onboarding_edit_interests), null,
                        { EditInterestsActivity.start(requireActivity()) }))
            }
        }

    /**
     * Each call refreshes the previous adapter and then replaces it with a new one, so the list
     * reloads from scratch. The Runnable passed last lets the adapter scroll the list back to its
     * first row.
     */
    fun setupAdapter() {
        adapter2?.refresh()
        adapter = createAdapter(
            HomeFeed(if (hasArticleId) null else articleId),
            wrapListener(internalListener),
            previewViewModel.theme,
            previewViewModel.sizing,
            source,
            Runnable { recyclerView?.scrollToPosition(0) },
        )
        // A safe cast, so adapter2 becomes null if adapter is not a SearchResultsAdapter.
        adapter2 = adapter as? SearchResultsAdapter
        recyclerView?.adapter = adapter
        recyclerView?.overScrollMode = View.OVER_SCROLL_ALWAYS
        menuIcon?.show()
    }

    /** A pull to refresh: the feed is loaded again into a new adapter. */
    fun refresh() = setupAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = ComponentHolder.component
        viewModelFactory = component.mapProvider.get()

        // The bundle is null on first creation, so the fields keep NO_POSITION, "" and 0. getInt
        // returns 0 for a missing key, such as an offset that was never saved. getString returns
        // null for a missing key.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(KEY_ST_HOME_FEED_SCROLL_POSITION)
            scrollArticleId = savedInstanceState.getString(KEY_ST_HOME_FEED_SCROLL_ARTICLE_ID)
            scrollOffset = savedInstanceState.getInt(KEY_ST_HOME_FEED_SCROLL_OFFSET)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ContentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
        val state = outState

        if (layoutManager != null) {
            // Returns NO_POSITION (-1) when no row is visible, for example on an empty list. That
            // -1 is still saved.
            val position = layoutManager.findFirstVisibleItemPosition()
            val item = if (position != RecyclerView.NO_POSITION) {
                adapter.getArticleAt(position)
            } else {
                null
            }
            // The saved string is the top item's displayTitle, or "" when the top row is not an
            // ArticleItem.
            val articleIdInTopView = if (item is ArticleItem) item.article.displayTitle else ""

            state.putInt(KEY_ST_HOME_FEED_SCROLL_POSITION, position)
            state.putString(KEY_ST_HOME_FEED_SCROLL_ARTICLE_ID, articleIdInTopView)

            // The offset is saved only when the top row's view is found. top is negative when the
            // row is partly scrolled off, for example -40 for 40 pixels hidden above the list.
            val topView = if (position != RecyclerView.NO_POSITION) {
                layoutManager.findViewByPosition(position)
            } else {
                null
            }
            if (topView != null) {
                state.putInt(KEY_ST_HOME_FEED_SCROLL_OFFSET, topView.top)
            }
        }

        // The values are put into the bundle before super is called, so they are saved along with
        // the rest of the fragment's state.
        super.onSaveInstanceState(state)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchView?.setIconifiedByDefault(false)

        homeIcon?.hide()
        searchView?.setIconifiedByDefault(false)
        binding?.let {
            val refreshLayout = it.content.view
            // The spinner is cleared at once, and the reload happens by swapping in a new adapter.
            refreshLayout.setOnRefreshListener {
                refreshLayout.isRefreshing = false
                refresh()
            }
        }
        val model = homeFeedViewModel
        // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed and started again for each new view.
        viewLifecycleOwner.lifecycleScope.launch { HomeFeedResumedCollector(viewLifecycleOwner, model.state, this@HomeFeedFragment).collect() }
        viewLifecycleOwner.lifecycleScope.launch { HomeFeedNavigationCollector(viewLifecycleOwner, model.effectFlow, this@HomeFeedFragment).collect() }

        // Runs after the collectors are launched, on every view creation, because recreating the
        // view drops the old list's adapter.
        setupAdapter()

        // With the flag off, the search field never takes focus; a tap (its lift) opens the search
        // screen instead. Returning false leaves the touch event unconsumed.
        if (!homeFeedViewModel.appConfiguration.featureFlags.isEnabled) {
            searchView?.textView?.apply {
                isFocusable = false
                isFocusableInTouchMode = false
                setOnTouchListener { _, event ->
                    if (event.action == android.view.MotionEvent.ACTION_UP) (requireActivity() as BaseActivity).startSearch(ARG_IS_FROM_CAROUSEL)
                    false
                }
            }
        }
    }

    /**
     * Bundle keys are prefixed with the class name so they stay apart from other keys in the same
     * saved state.
     */
    companion object {
        private const val ARG_IS_FROM_CAROUSEL = "ARG_IS_FROM_CAROUSEL"
        private const val KEY_ST_HOME_FEED_SCROLL_POSITION = "HomeFeedFragment.Home_feed_scroll_position"
        private const val KEY_ST_HOME_FEED_SCROLL_ARTICLE_ID = "HomeFeedFragment.Home_feed_scroll_article_id"
        private const val KEY_ST_HOME_FEED_SCROLL_OFFSET = "HomeFeedFragment.Home_feed_scroll_offset"
    }

    /**
     * Passes its arguments straight to the SearchResultsAdapter constructor; subclasses can
     * override it to supply their own adapter.
     */
    open fun createAdapter(
        feedId: HomeFeed?, listener: ArticleActionListener,
        theme: ArticleTheme?, layoutManager: PickerSizing,
        mode: FeedSource, divorce: Runnable?
    ): SearchResultsAdapter {
        return SearchResultsAdapter(feedId, listener, theme, layoutManager, mode, divorce)
    }

    /**
     * Wraps the listener in an anonymous SharedDelegate subclass; subclasses can override it to
     * add their own behaviour.
     */
    open fun wrapListener(actionListener: ArticleActionListener): ArticleActionListener {
        return object : SharedDelegate(actionListener) {}
    }
}
