/*
 * Hosts the publications catalog screen as a Compose view and turns the view model's one-off
 * events into navigation or downloads. Injection happens in onAttach, the view model is attached
 * in onViewCreated, and events are collected only while the view is resumed. Category,
 * book-catalog and search events navigate on the parent router, publication and book details open
 * on this fragment's router, and download clicks go to the NewspaperOpener.
 */
package app.catalog

import activity.result.NewspaperOpener
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider.Factory
import app.di.InstanceHolder
import app.fragments.ControllerFragment
import app.navigation2.NavigationBar
import javax.inject.Inject
import androidx.compose.ui.platform.ViewCompositionStrategy
import app.catalog.CatalogEvent as Event
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PublicationsCatalogFragment : ControllerFragment() {

    @Inject
    lateinit var viewModelFactory: Factory

    /**
     * Created lazily on first access with the injected factory, so it must not be read before
     * onAttach has run the injection.
     */
    val viewModel by viewModels<PublicationsCatalogViewModel> { viewModelFactory }

    lateinit var download: NewspaperOpener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        InstanceHolder.component.inject(this)
        // The opener needs the activity, so it is built here. Both callbacks passed to it are
        // empty.
        download = NewspaperOpener(requireActivity(), {}, {})
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle is destroyed, so a recreated view
            // composes from scratch.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The app's palette as the Material colours that the rows' titles read (as IssueContentLambda kind 1
                // gives them): the default scheme's onSecondary is white, as the background.
                val c = app.theme.ColorDefaults.defaultColors()
                // Only these nine colours are set; every other scheme role keeps
                // lightColorScheme's default.
                MaterialTheme(lightColorScheme(primary = Color(c.colorPrimary.toULong()), onPrimary = Color(c.colorOnPrimary.toULong()), secondary = Color(c.colorSecondary.toULong()),
                    onSecondary = Color(c.colorOnSecondary.toULong()), background = Color(c.colorBackground.toULong()), onBackground = Color(c.colorOnBackground.toULong()),
                    surface = Color(c.colorSurface.toULong()), onSurface = Color(c.colorOnSurface.toULong()), error = Color(c.colorError.toULong()))) {
                    // Renders the screen body by invoking CatalogLambda, with id 0 and this
                    // fragment, directly against the current composer.
                    CatalogLambda(0, this@PublicationsCatalogFragment).invoke(androidx.compose.runtime.currentComposer, 0)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        navBarController.setActiveButton(this, NavigationBar.ButtonName.LOCAL_STORE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so it runs again each time the fragment gets a new view.
        viewModel.attach()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on the next resume,
            // so events are handled only while the screen is in front.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest cancels the handling of an event if a newer one arrives first. A
                // publication event with no date puts a null issue_date in the bundle.
                viewModel.loadMoreFlow.collectLatest { event ->
                    when (event) {
                        is Event.OnCategoryOpen -> navigationController.openAccountPage(
                            findParentRouter(),
                            bundleOf("category_type" to event.categoryEntity)
                        )

                        is Event.OnPublicationOpen -> navigationController.openPublicationDetails(
                            findRouter(),
                            bundleOf("issue_cid" to event.cid, "issue_date" to event.date?.time)
                        )

                        is Event.OnBooksCatalogOpen -> navigationController.openHome(
                            findParentRouter()
                        )

                        is Event.OpenTabbedSearch -> navigationController.openDownloadedSearch(
                            findParentRouter(), false, "", null
                        )

                        is Event.OnBookOpen -> {
                            navigationController.openBookDetails(findRouter(), event.bookId)
                        }

                        is Event.OnPublicationDownloadClick -> {
                            download.openNewspaper(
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
    }
}
