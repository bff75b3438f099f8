/*
 * Shows a publication's details in a Compose view and carries out the screen effects that the view
 * model emits. onAttach sets up the view model factory and the issue opener. onViewCreated then
 * collects effects while the view is resumed, sends the opening issue selection and begins the
 * subscription status use case, which onDestroyView ends. An OpenPublication effect opens a ready
 * library copy directly or, failing that, sends an order request that opens the issue when ready.
 */
package app.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.fragments.ControllerFragment
import activity.result.NewspaperOpener
import app.di.InstanceHolder
import app.analytics3.AnalyticsListener
import app.di5.AppContainer
import app.order.IssueOpenListener
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import kotlinx.coroutines.flow.collectLatest
import java.util.Date
import kotlinx.coroutines.launch
import androidx.compose.runtime.currentComposer

class PublicationDetailsFragment : ControllerFragment() {
    /**
     * Assigned in onAttach; the viewModels delegate reads it only on first access, so viewModel
     * must not be touched before onAttach runs.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * A missing arguments bundle or key gives an empty name rather than null.
     */
    private val publicationName: String by lazy { arguments?.getString(ARG_PUB_NAME).orEmpty() }
    private val issueDate: Date? by lazy {
        // No entry, or the null entry of a catalog item without a date, is no date.
        (arguments?.get(ARG_DATE) as? Long)?.let(::Date)
    }
    val viewModel: PublicationDetailsViewModel by viewModels { viewModelFactory }
    private lateinit var issueDownloader: NewspaperOpener

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1024 sends BackRequested; any other result is ignored.
        if (resultCode == 1024) {
            viewModel.handleAction(Event.BackRequested)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Must be set here, before onViewCreated first reads viewModel, or the lazy view model
        // creation would hit an uninitialized factory.
        viewModelFactory = InstanceHolder.component.viewModelFactoryProvider.get()

        // The opener calls back to dismiss the progress dialog and to finish this screen.
        issueDownloader =
            NewspaperOpener(requireActivity(), { dismissProgress() }, { finish() })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view's lifecycle, so it ends with
            // onDestroyView rather than with the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ComposeActionHandler(0, this@PublicationDetailsFragment).invoke(currentComposer, 0)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with onBegin in onViewCreated, so each created view begins and ends the
        // subscription status once.
        viewModel.subscriptionStatusUseCase.onEnd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection stops when the view drops below RESUMED and starts again on each
                // resume.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    actions.collectLatest(this@PublicationDetailsFragment::handleEffect)
                }
            }

            // Selects the issue from the fragment arguments; the Refresh effect resends this same
            // event.
            handleAction(Event.IssueSelected(publicationName, issueDate))
            subscriptionStatusUseCase.onBegin()
        }
    }

    private fun handleEffect(effect: Effect) = when (effect) {
        Effect.DismissProgress -> dismissProgress()
        is Effect.OpenPublication -> {
            // With no pending request, OpenPublication does nothing.
            issueDownloader.pendingRequest?.run {
                val source = AnalyticsListener.EventSource.PublicationDetails
                val date = effect.date
                // An effect without a date skips the library lookup, so it always takes the order
                // path below.
                val item = if (date != null) {
                    AppContainer.getInstance().getMyLibrary().findByIdAndDate(effect.cid, date)
                } else {
                    null
                }
                // A ready library copy opens directly, anything else goes through an order request
                if (item != null && item.downloadedSize != 0L && !item.isRemoved && !item.isDownloading && item.isReadable) {
                    openIssue(
                        item.title,
                        item.cid,
                        item.issueDate,
                        effect.service,
                        source
                    )
                } else {
                    val info = NewspaperInfo()
                    // The open-issue record keeps the cid as its title and the service name as its
                    // subtitle (as IssueOpener builds it).
                    info.title = effect.cid
                    info.date = date
                    info.subtitle = effect.service.name
                    // Called inside run, so this is the pending request, not the fragment.
                    val request = AppContainer.getInstance().createOrderRequest(this.activity)
                    request.cid = effect.cid
                    request.newspaperInfo = info
                    request.isPreview = false
                    request.isSample = false
                    request.isGift = false
                    request.isSilent = false
                    request.showProgress = false
                    request.openWhenReady = true
                    request.isBackground = false
                    request.isRadio = false
                    request.issueDate = info.date
                    // Finds the service by the name just stored as the subtitle, which is
                    // effect.service.name.
                    request.service = AppContainer.getInstance().getServiceManager().getServiceByName(info.subtitle)
                    request.showProgress = true
                    // The listener gets the effect's title, while the record above keeps the cid
                    // as its title.
                    request.listener = IssueOpenListener(this@PublicationDetailsFragment, effect.title, effect.cid, date, effect.service, source)
                    request.execute()
                }
            }
        }
        Effect.Finish -> finish()
        is Effect.OpenIssue -> issueDownloader.openNewspaper(
            effect.action,
            effect.service,
            effect.cid,
            effect.date,
            effect.openOnReady
        )
        Effect.ShowProgress -> showProgressDialog()
        // Reloads with the same name and date the screen was opened with.
        Effect.Refresh -> viewModel.handleAction(Event.IssueSelected(publicationName, issueDate))
    }

    /**
     * Opens the ready library copy of the issue: the opener's stored-copy mode opens it directly
     * (the title and source only name it for the caller).
     */
    internal fun openIssue(
        title: String?,
        cid: String?,
        date: Date?,
        service: com.evsanor.pressreader.android.core.Service?,
        source: AnalyticsListener.EventSource,
    ) {
        // A null cid opens nothing.
        if (cid != null) issueDownloader.openNewspaper(2, service, cid, date, true)
    }

    companion object {
        /** The arguments the catalog screens open the details with. */
        const val ARG_PUB_NAME = "issue_cid"
        /**
         * The date is stored as a Long of epoch milliseconds; any other type reads back as no
         * date.
         */
        const val ARG_DATE = "issue_date"
    }
}
