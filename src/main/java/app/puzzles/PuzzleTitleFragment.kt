/*
 * Shows a puzzle title's detail screen. A collapsing hero holds the cover, the title, a date and a
 * Play now button, above a grid that stacks the filter header, the title's issues and a footer
 * through one ConcatAdapter. onCreateView builds the views and a first view model. onViewCreated
 * reads the title argument and, while the view is started, collects the view model's title state,
 * filter and loading-more flows. Each Success or filter change filters the issues again and
 * submits them to the puzzle adapter. The app bar's offset drives the toolbar tint and the status
 * bar contrast, and scrolling near the end asks the view model for more issues.
 */
package app.puzzles

import app.ui2.ResourceStrings
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.view.LoadingStatusView

import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.launch

import app.common.AppUtils
import app.di5.AppComponentHolder
import app.di5.AppContainer
import app.fragments.ControllerFragment
import app.decor.GridSpacingItemDecoration
import app.localstore.PuzzleListAdapter
import app.onboarding.WatermarkDrawable
import app.text.util.DeviceInfo
import app.ui.decor.BottomMarginDecoration
import app.ui2.Resource
import catalog3.Language
import puzzles2.GameIssueDto
import puzzles2.GameTitleDetail
import puzzles2.PuzzleFilter
import puzzles2.filterIssues

internal class PuzzleTitleFragment : ControllerFragment() {
    private val navigator = AppContainer.getInstance().getNewsFeedService()

    /**
     * This factory comes from the app component and is used in onViewCreated to get the view model
     * from this fragment's view model store.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * It is assigned in onCreateView and again in onViewCreated. The adapter callbacks read the
     * property when they are called, so they reach whichever instance is current.
     */
    lateinit var viewModel: GameTitleDetailViewModel

    var appBar: AppBarLayout? = null
    var toolbar: Toolbar? = null
    var puzzleList: RecyclerView? = null
    var loadingStatus: LoadingStatusView? = null

    // Header views
    var heroContainer: View? = null
    var headerThumbnail: ImageView? = null
    var titleText: TextView? = null
    var dateText: TextView? = null
    var descriptionText: TextView? = null
    var playNowButton: Button? = null

    /**
     * It is read from the "game_title" argument in onViewCreated. The retry button, onResume and
     * the update result refetch issues only while it is non-null.
     */
    var gameTitle: GameTitleDto? = null
    /**
     * This is true while the app bar is fully expanded, so onResume can restore the white toolbar
     * tint after a pause.
     */
    var inFullscreen: Boolean = false

    /**
     * A tapped segment writes the view model's filter. The filter collector in onViewCreated then
     * turns it into a newly submitted list.
     */
    val headerAdapter = PuzzleHeaderAdapter { filter -> viewModel.mutableFilter.value = filter }
    val puzzleAdapter = PuzzleListAdapter(object : PuzzleListAdapter.OnPuzzleClickListener {
        override fun onPuzzleClicked(puzzle: GameTitleDto, issue: GameIssueDto) {
            viewModel.constructGameWebviewUrl(puzzle, issue)
        }
    })
    val emptyAdapter = PuzzleFooterAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val appComponent = AppComponentHolder.component
        viewModelProvider = appComponent.appConfigProvider.get()
        // A view model is built directly here so the adapter callbacks have an instance before
        // onViewCreated replaces it with the one from the view model store.
        viewModel = GameTitleDetailViewModel(
            appComponent.syncProvider.get(),
            ResourceStrings(requireContext()),
        )

        val view = inflater.inflate(R.layout.puzzle_title_detail, container, false)

        appBar = view.findViewById<AppBarLayout>(R.id.appbar)?.also { appBar ->
            appBar.addOnOffsetChangedListener(AppBarOffsetListener())
        }

        toolbar = view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            // Mutating the icon gives this toolbar its own drawable state, so setTint in
            // updateToolbarTint does not change an icon drawable shared with other views.
            setNavigationIcon(navigationIcon?.mutate())
            setNavigationOnClickListener {
                parentFragmentManager.popBackStack()
            }
        }

        heroContainer = view.findViewById(R.id.heroContainer)
        headerThumbnail = view.findViewById(R.id.headerThumbnail)
        titleText = view.findViewById(com.facebook.R.id.title)
        dateText = view.findViewById(R.id.date)
        descriptionText = view.findViewById(R.id.description)
        playNowButton = view.findViewById(R.id.playNow)

        puzzleList = view.findViewById<RecyclerView>(R.id.puzzleList)?.also { rv ->
            val columnCount = view.resources.getInteger(R.integer.game_grid_columns)
            // The order fixes the positions: the header is at 0, then the issues, then the footer.
            // GridSpanSizeLookup and EndlessScrollListener both rely on this layout.
            val adapter = ConcatAdapter(headerAdapter, puzzleAdapter, emptyAdapter)
            GridLayoutManager(requireContext(), columnCount).apply {
                spanSizeLookup = GridSpanSizeLookup(adapter, columnCount)
            }.also { layoutManager ->
                rv.layoutManager = layoutManager

                view.resources.getDimensionPixelOffset(R.dimen.game_grid_vertical_spacing).also { margin ->
                    rv.addItemDecoration(BottomMarginDecoration(margin))
                }
                view.resources.getDimensionPixelOffset(R.dimen.game_grid_horizontal_spacing).also { spacing ->
                    rv.addItemDecoration(GridSpacingItemDecoration(spacing))
                }

                rv.adapter = adapter
                // The listener gets the same column count and adapter as the grid, so its row
                // arithmetic matches the layout.
                rv.addOnScrollListener(EndlessScrollListener(columnCount, layoutManager, adapter))
            }
        }

        loadingStatus = view.findViewById<LoadingStatusView?>(R.id.loadingStatus)?.apply {
            // The retry button refetches the issues for the current title. It does nothing until
            // onViewCreated has read gameTitle.
            button.setOnClickListener {
                gameTitle?.also { title ->
                    viewModel.fetchTitleIssues(title)
                }
            }
        }

        return view
    }

    /** The app bar's offset listener: the hero is showing while the bar is not collapsed. */
    internal fun updateChromeVisibility(heroShowing: Boolean) = updateToolbarTint(heroShowing)

    /**
     * true means the hero shows behind the toolbar, which gives light status bar icons and a white
     * navigation icon. false falls back to the night-mode rule and tints the icon
     * colorOnSecondary.
     */
    private fun updateToolbarTint(isFullscreen: Boolean) {
        updateStatusBarAppearance(if (isFullscreen) false else null)
        toolbar?.also { toolbar ->
            val tint = toolbar.navigationIcon
            tint?.setTint(
                if (isFullscreen) Color.WHITE else ContextCompat.getColor(
                    toolbar.context,
                    R.color.colorOnSecondary
                )
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen resets the status bar to the theme-based appearance, so the next
        // screen does not keep the hero's light icons.
        updateStatusBarAppearance(null)
    }

    override fun onResume() {
        super.onResume()
        // This reapplies the tint for the last known app bar state, because onPause reset the
        // status bar.
        updateToolbarTint(inFullscreen)
        // Issues are refetched only when nothing has loaded yet (Idle) or the last attempt failed.
        // Loading and Success are left alone.
        viewModel.titleState.value.let { state ->
            if (state is Resource.Idle || state is Resource.Error) {
                gameTitle?.also { title ->
                    viewModel.fetchTitleIssues(title)
                }
            }
        }
    }

    private fun updateStatusBarAppearance(lightStatusBars: Boolean?) {
        // On extra-large tablets the status bar appearance is never changed here.
        if (!DeviceInfo.isXLargeTablet()) {
            activity?.also { activity ->
                activity.window?.also { window ->
                    val controller = WindowInsetsControllerCompat(window, window.decorView)
                    when {
                        // isAppearanceLightStatusBars true means dark icons for a light
                        // background, so false gives light icons over the hero.
                        lightStatusBars != null ->
                            controller.isAppearanceLightStatusBars = lightStatusBars
                        else ->
                            // In dark mode status bar should have light content
                            controller.isAppearanceLightStatusBars = !AppUtils.isNightMode(window.context)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument leaves gameTitle null, and every refetch path then does nothing.
        gameTitle = arguments?.getParcelable<GameTitleDto>("game_title")

        // The opened title is reported only on first creation, not when the state is restored. A
        // missing slug or name becomes an empty string, and a missing language falls back to the
        // device locale as normalised by Language.
        if (savedInstanceState == null) {
            gameTitle?.also { title ->
                AppContainer.getInstance().connectionState.onGameScore(
                    title.categories?.firstOrNull()?.id,
                    title.slug.orEmpty(),
                    title.displayName.orEmpty(),
                    title.language ?: Language.normalizeCode(Locale.getDefault().language)
                )
            }
        }

        // The same factory and store return the retained view model across configuration changes.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[GameTitleDetailViewModel::class.java]

        val titleState = viewModel.titleState
        val titleOwner = viewLifecycleOwner
        titleOwner.lifecycleScope.launch {
            // repeatOnLifecycle(STARTED) cancels the collection when the view stops and restarts
            // it on start, so updates are not applied to a stopped view.
            titleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                titleState.collect { state ->
                    when (state) {
                        is Resource.Loading -> {
                            loadingStatus?.visibility = View.VISIBLE
                        }
                        is Resource.Success -> {
                            loadingStatus?.visibility = View.GONE
                            state.data?.also { title ->
                                // The hero shows the title's cover, the title and its newest issue, which Play now opens.
                                val firstIssue = title.issues.firstOrNull()
                                titleText?.text = title.title.displayName
                                descriptionText?.text = title.title.description
                                // The date uses a format from a string resource in the device
                                // locale. A title with no issues leaves the date empty.
                                dateText?.text = firstIssue?.formatIssueDate(getString(R.string.date_format_2), Locale.getDefault()).orEmpty()
                                // The listener captures firstIssue, which is null when the title
                                // has no issues.
                                playNowButton?.setOnClickListener(GameTitleClickListener(firstIssue, this@PuzzleTitleFragment, title.title))
                                headerThumbnail?.let { Glide.with(it).load(title.title.coverUrl).placeholder(WatermarkDrawable()).into(it) }
                                // The current filter value is used, so a refreshed title keeps the
                                // selected segment's filter.
                                submitPuzzles(title, viewModel.filter.value)
                            }
                        }
                        is Resource.Error -> {
                            loadingStatus?.visibility = View.GONE
                        }
                        else -> Unit
                    }
                }
            }
        }

        val filterState = viewModel.filter
        val filterOwner = viewLifecycleOwner
        filterOwner.lifecycleScope.launch {
            filterOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                filterState.collect { filter ->
                    headerAdapter.filter = filter
                    // Loading can still carry earlier data, so a filter change filters whatever
                    // issues are already at hand. Idle and Error leave the list unchanged.
                    when (val state = viewModel.titleState.value) {
                        is Resource.Loading -> {
                            state.data?.also { title ->
                                submitPuzzles(title, filter)
                            }
                        }
                        is Resource.Success -> {
                            state.data?.also { title ->
                                submitPuzzles(title, filter)
                            }
                        }
                        else -> Unit
                    }
                }
            }
        }

        val loadingMore = viewModel.loadingMore
        val loadingOwner = viewLifecycleOwner
        loadingOwner.lifecycleScope.launch {
            // A ready game item opens the game's web page.
            GameWebItemCollector(loadingOwner, loadingMore, this@PuzzleTitleFragment).collect()
        }

        // When "game_update_key" is signalled through the router, the title's issues are reloaded.
        findRouter()?.setFragmentResultListener("game_update_key") { _, _ ->
            gameTitle?.also { title ->
                viewModel.fetchTitleIssues(title)
            }
        }

        appBar?.also { appBar ->
            ViewCompat.setOnApplyWindowInsetsListener(appBar) { _, insets ->
                (loadingStatus?.layoutParams as? CoordinatorLayout.LayoutParams)?.also { params ->
                    params.topMargin = -insets.systemWindowInsetTop
                    loadingStatus?.layoutParams = params
                }
                insets
            }
        }
    }

    /**
     * Each filtered issue is wrapped in a Puzzle hub item. Its status is looked up in issueStates
     * by the issue id as a string and is null when the map or the entry is missing. The completion
     * callback is empty, so nothing waits for the list diff to finish.
     */
    fun submitPuzzles(title: GameTitleDetail, filter: PuzzleFilter) {
        puzzleAdapter.submitList(
            title.filterIssues(filter).map { issue ->
                HubItem.Puzzle(
                    gameTitle = title.title,
                    issue = issue,
                    issueState = (title.issueStates
                        ?.get("${issue.id}")
                        ?.status)
                )
            }
        ) {
        }
    }

    /**
     * Raw vertical offsets are turned into three states. Offset 0 is expanded, an absolute offset
     * at least totalScrollRange is collapsed, and anything between is intermediate. onStateChanged
     * fires only when the state changes, while onExpanding, onCollapsing and onIntermediate fire
     * on every offset callback.
     */
    private abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {
        enum class State {
            EXPANDED,
            COLLAPSED,
            INTERMEDIATE
        }

        /**
         * It starts as INTERMEDIATE, so a first callback at offset 0 or at full collapse reports a
         * change, while a first offset in the middle reports nothing.
         */
        private var mCurrentState = State.INTERMEDIATE

        override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
            if (i == 0) {
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED)
                }
                mCurrentState = State.EXPANDED
                onExpanding()
            } else if (abs(i) >= appBarLayout.totalScrollRange) {
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED)
                }
                mCurrentState = State.COLLAPSED
                onCollapsing()
            } else {
                if (mCurrentState != State.INTERMEDIATE) {
                    onStateChanged(appBarLayout, State.INTERMEDIATE)
                }
                mCurrentState = State.INTERMEDIATE
                onIntermediate()
            }
        }

        abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
        open fun onExpanding() {}
        open fun onCollapsing() {}
        open fun onIntermediate() {}
    }

    private inner class AppBarOffsetListener : AppBarStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            when (state) {
                // Only the expanded state counts as fullscreen.
                State.EXPANDED -> inFullscreen = true
                State.COLLAPSED,
                State.INTERMEDIATE -> inFullscreen = false
            }
            // Lift-on-scroll is enabled only once the bar has left the expanded state.
            appBarLayout.isLiftOnScroll = state != State.EXPANDED
            updateToolbarTint(state == State.EXPANDED)
        }
    }

    private inner class GridSpanSizeLookup(
        private val adapter: ConcatAdapter,
        private val columnCount: Int,
    ) : GridLayoutManager.SpanSizeLookup() {
        /**
         * The ConcatAdapter is asked which child owns the position. Header and footer rows fill
         * every column, and each issue fills one. With 2 columns and 3 issues, the header takes a
         * row, the issues take rows of 2 and 1, and the footer takes its own row.
         */
        override fun getSpanSize(position: Int): Int {
            return when (adapter.getWrappedAdapterAndPosition(position).first) {
                headerAdapter -> columnCount
                emptyAdapter -> columnCount
                else -> 1 // puzzleAdapter
            }
        }

        init {
            // The layout manager may reuse span indexes it has already computed instead of working
            // them out again for each position.
            isSpanIndexCacheEnabled = true
        }
    }

    private inner class EndlessScrollListener(
        private val columnCount: Int,
        private val layoutManager: LinearLayoutManager,
        private val adapter: ConcatAdapter
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // This probes the child at the horizontal centre and at height / 2.5, which is 40%
            // down the list. Its adapter position is divided by columnCount to get a row, and when
            // no child is there it counts as row 0.
            val adapterPosition = when (val view = (recyclerView.findChildViewUnder(layoutManager.width / 2f,
                    layoutManager.height / (1f / 0.4f)))) {
                null -> 0
                else -> recyclerView.getChildAdapterPosition(view) / columnCount
            }
            // More issues are requested once that row is within two rows of itemCount /
            // columnCount. With 3 columns and 30 items that is 10, so rows from 8 upward trigger
            // it. This runs on every scroll event, so loadMoreIssues can be called many times.
            if (adapterPosition >= adapter.itemCount / columnCount - 2) {
                viewModel.loadMoreIssues()
            }
        }
    }
}
