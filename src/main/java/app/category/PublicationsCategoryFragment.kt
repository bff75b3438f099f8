/*
 * Hosts the publications category screen in a ComposeView and sends the view model's one-shot
 * events to navigation. onAttach sets the view-model factory and the newspaper opener before any
 * view exists, and the lazily created view model depends on that factory. The composed UI is a
 * themed Scaffold showing the category grid plus an animated filter popup, both reading state held
 * by the view model. Once the view is created, events are collected only while the fragment is
 * resumed, and the category from the fragment arguments is sent to the view model.
 */
package app.category

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.details.PublicationDetailsFragment
import app.di.InstanceHolder
import app.fragments.ControllerFragment
import activity.result.NewspaperOpener
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PublicationsCategoryFragment : ControllerFragment() {

    /**
     * Must be set before viewModel is first read, because the viewModels factory lambda reads it
     * at that moment; onAttach sets it.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var issueDownloader: NewspaperOpener

    val viewModel by viewModels<PublicationsCategoryViewModel> { viewModelFactory }

    /**
     * Read on first use from the "category_type" argument. A fragment without arguments makes
     * requireArguments throw IllegalStateException, and a value of another type fails the cast.
     */
    private val category: PublicationCategoryEntity by lazy {
        requireArguments().get("category_type") as PublicationCategoryEntity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        viewModelFactory = InstanceHolder.component.viewModelFactoryProvider.get()
        // A new opener with two no-op callbacks is built for the current activity on each attach.
        issueDownloader = NewspaperOpener(requireActivity(), {}, {})
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return ComposeView(requireContext()).apply {
            // Keeps the composition until the fragment's view lifecycle is destroyed, so it is not
            // torn down when the view is merely detached from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The app's palette as the Material colours that the cells' texts read, as the catalog gives them
                // (the default scheme's onSecondary is white, as the background).
                val c = app.theme.ColorDefaults.defaultColors()
                // Each listed colour goes through ULong into Color's packed value. Scheme roles
                // that are not listed keep the lightColorScheme defaults.
                MaterialTheme(lightColorScheme(primary = Color(c.colorPrimary.toULong()), onPrimary = Color(c.colorOnPrimary.toULong()), secondary = Color(c.colorSecondary.toULong()),
                    onSecondary = Color(c.colorOnSecondary.toULong()), background = Color(c.colorBackground.toULong()), onBackground = Color(c.colorOnBackground.toULong()),
                    surface = Color(c.colorSurface.toULong()), onSurface = Color(c.colorOnSurface.toULong()), error = Color(c.colorError.toULong()))) {
                Scaffold { contentPadding ->
                    CategoryContent(
                        fragment = this@PublicationsCategoryFragment,
                        listState = viewModel.categoryUiState,
                        filterState = viewModel.filterState,
                        sortState = viewModel.sortByState
                    )(contentPadding)
                }
                // Reading the state's value here subscribes this composition to it, so selecting
                // or clearing a filter animates the popup in or out.
                AnimatedVisibility(visible = viewModel.categoryUiState.value.selectedFilter != null) {
                    DownloadBannerVisibility(viewModel.categoryUiState, this@PublicationsCategoryFragment)(this)
                }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Collection starts each time the view reaches RESUMED and is cancelled when it
                // leaves that state, so events are handled only while the screen is resumed.
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.events.collectLatest { event ->
                        when (event) {
                            is CategoryEvent.CategoryOpen -> {
                                // Opens another category screen, passing the category under the
                                // same "category_type" key that the category field reads.
                                getNavigator().openAccountPage(
                                    findParentRouter(),
                                    bundleOf(Pair("category_type", event.categoryEntity))
                                )

                            }
                            is CategoryEvent.PublicationOpen -> {
                                getNavigator()
                                val router = getRouterFragment()
                                // event.date?.time stores the date as epoch milliseconds, or null
                                // when the event has no date.
                                val arguments = bundleOf(
                                    Pair("issue_cid", event.cid),
                                    Pair("issue_date", event.date?.time)
                                )
                                // When there is no router fragment, the event is dropped.
                                if (router != null) {
                                    val details = PublicationDetailsFragment()
                                    details.arguments = arguments
                                    router.pushFragment(details)
                                }
                            }
                            is CategoryEvent.BookOpen -> {
                                getNavigator().openBookDetails(getRouterFragment(), event.bookId)
                            }
                            is CategoryEvent.IssueOpen -> issueDownloader.openNewspaper(
                                event.action,
                                event.service,
                                event.cid,
                                event.date,
                                false
                            )
                        }
                    }
                }
            }
        }

        // Runs every time the view is created, so the category is sent to the view model again
        // whenever the view is rebuilt.
        viewModel.dispatch(CategoryAction.SetCurrentCategory(category))
    }
}
