/*
 * Hosts the books catalog as Compose content and turns view-model events into navigation. The
 * factory is set in onAttach because the viewModels delegate reads it lazily on first access of
 * viewModel. Events are collected only while the view is resumed. Each event opens either an
 * account page for a category or a book's details.
 */
package app.catalog.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.di.InstanceHolder
import app.fragments.ControllerFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BooksFragment : ControllerFragment() {

    val viewModel by viewModels<BooksViewModel> { factory }

    /**
     * This is assigned only in onAttach, so reading viewModel before attach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var factory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        factory = InstanceHolder.component.viewModelFactoryProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view and not to the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Content()
            }
        }
    }

    /** The screen's content: the books catalog in the app theme (the catalog lambda's books kind). */
    @Composable
    private fun Content() {
        app.catalog.CatalogLambda(1, this).invoke(currentComposer, 0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // repeatOnLifecycle cancels collection when the view drops below RESUMED and
                // restarts it on resume. collectLatest cancels an unfinished handler when a newer
                // event arrives.
                this@with.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.actionFlow.collectLatest { event ->
                        when (event) {
                            is CatalogEvent.OnCategoryOpen -> {
                                // Categories are opened through the parent router, with the entity
                                // stored under "category_type". Book details use this fragment's
                                // own router.
                                navigationController.openAccountPage(
                                    targetFragment = findParentRouter(),
                                    bundle = bundleOf(
                                        "category_type" to event.categoryEntity
                                    ),
                                )
                            }

                            is CatalogEvent.OnBookOpen -> {
                                navigationController.openBookDetails(
                                    findRouter(),
                                    event.bookId,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
