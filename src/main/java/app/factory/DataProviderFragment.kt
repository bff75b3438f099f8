package app.factory

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.article.Article
import app.comments.HomeFeedAdapter
import app.di2.ComponentHolder
import app.di5.AppContainer
import app.feed4.SimilarArticlesFeed
import app.search2.FeedSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.flow.base.FlowFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A [FlowFragment] listing the stories similar to an article, provided by a [SimilarArticlesFeed].
 */
class DataProviderFragment : FlowFragment() {

    override fun getSource() = FeedSource.Similar

    // The view model providing the articles
    private lateinit var viewModel: DataProviderViewModel

    // The factory creating the view model
    internal lateinit var viewModelProvider: ViewModelProvider.Factory

    // The parent article
    internal var article: Article? = null

    // The main toolbar icon
    internal lateinit var ivToolbarIcon: ImageView

    // The main toolbar search icon
    internal lateinit var ivToolbarSearch: ImageView

    // The main toolbar title
    internal lateinit var tvToolbarTitle: TextView

    // The main toolbar subtitle
    internal lateinit var tvToolbarSubtitle: TextView

    // The main holder of title and subtitle
    internal lateinit var llHolder: LinearLayout

    // The category header view
    internal lateinit var vCategoryHeaderHolder: View

    // The main follow button
    internal lateinit var bFollowButton: Button

    // The root article flow appbar
    internal lateinit var appBarLayout: AppBarLayout

    // The root collapsing layout
    internal lateinit var lCollapsingToolbar: CollapsingToolbarLayout

    // The toolbar extender view
    internal lateinit var vToolbarExtender: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Initialize the view model
        viewModelProvider = ComponentHolder.component.mapProvider.get()
        // Keyed by this fragment's own store, so the view model outlives view recreation.
        viewModel = ViewModelProvider(viewModelStore, viewModelProvider)[DataProviderViewModel::class.java]
        // Only used when no provider exists yet; a later article does not replace an existing
        // feed.
        viewModel.article = article
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stateFlow = viewModel.stateFlow
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collects only while RESUMED, which follows onViewCreated, so the lateinit views
            // below are assigned by then.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // A state is consumed once from the channel; resuming again rebinds only after a
                // new send.
                stateFlow.collectLatest {
                    if (it is DataState.Loaded) {
                        val articlesProvider = it.dataProvider
                        // set up the toolbar title
                        tvToolbarTitle.text = AppContainer.getInstance().appContext.getString(
                            R.string.similar_stories, articlesProvider.article?.priority ?: 0)
                        // bind the adapter
                        val listener = internalListener
                        val storedUserTheme = previewViewModel.theme
                        val linearLayoutManager = previewViewModel.sizing
                        // A fresh adapter is built on every Loaded state.
                        adapter = HomeFeedAdapter(articlesProvider, listener, storedUserTheme, linearLayoutManager, source, null)
                        recyclerView?.adapter = adapter
                    }
                }
            }
        }
        // The feed is created only on the first view; later views reuse it.
        val dataProvider = viewModel.dataProvider ?:
            // Create the provider for the parent article
            SimilarArticlesFeed(androidx.car.app.model.AppHelpers.a()).apply {
                article = viewModel.article
            }
        // Bind to the current view model
        viewModel.dataProvider = dataProvider
        // Sent in viewModelScope, so the send is not tied to this view's lifecycle.
        viewModel.viewModelScope.launch { viewModel.stateChannel.send(DataState.Loaded(dataProvider)) }

        ivToolbarIcon = view.findViewById(R.id.iv_icon)
        ivToolbarSearch = view.findViewById(R.id.search)
        tvToolbarTitle = view.findViewById(R.id.tv_title)
        llHolder = view.findViewById(R.id.title_holder)
        tvToolbarSubtitle = view.findViewById(R.id.tv_subtitle)
        vCategoryHeaderHolder = view.findViewById(R.id.category_header_holder)
        bFollowButton = view.findViewById(R.id.follow_button)
        appBarLayout = view.findViewById(R.id.article_flow_appbar)
        lCollapsingToolbar = view.findViewById(R.id.article_flow_collapsing_toolbar_layout)
        vToolbarExtender = view.findViewById(R.id.toolbar_extender)

        // Hide the search button while the router has an active session.
        if (viewModel.navigationController.hasActiveSession(view.context, findRouter())) {
            ivToolbarSearch.visibility = View.GONE
        } else {
            ivToolbarSearch.visibility = View.VISIBLE
        }
        vToolbarExtender.visibility = View.GONE
        searchView?.visibility = View.GONE
        menuIcon?.visibility = View.VISIBLE
        vCategoryHeaderHolder.visibility = View.VISIBLE
        ivToolbarIcon.visibility = View.GONE
        tvToolbarSubtitle.visibility = View.GONE
        setTitleText(null)
        (lCollapsingToolbar.layoutParams as LayoutParams).scrollFlags = (SCROLL_FLAG_SCROLL or
            SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or SCROLL_FLAG_SNAP)
        // No scrim colour is drawn over the toolbar or status bar when collapsed.
        lCollapsingToolbar.contentScrim = null
        lCollapsingToolbar.statusBarScrim = null

        // When the layout has been done, find out what is the offset needed for
        // moving the icon to the left and bind the offset change listener to the appBarLayout.
        llHolder.viewTreeObserver.addOnGlobalLayoutListener(ToolbarIconAligner(this, view))

        // Hide the section title, if any
        titleCurrentPosition?.visibility = View.GONE
    }
}
