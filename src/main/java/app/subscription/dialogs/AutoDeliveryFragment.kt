/*
 * Shows a list of auto-delivery entries for the service id passed in the arguments, backed by an
 * ArticlesViewModel kept in this fragment's own view model store. onCreateView gets the factory
 * from the cached session, seeds and refreshes the view model, then wires its state, loading and
 * articles LiveData to the list adapter, the scroll position and a shared view-state handler. The
 * list and status view references live only as long as the view and are cleared in onDestroyView.
 */
package app.subscription.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles3.ArticlesViewModel
import app.authorization.viewStateHandler
import app.fragments.ControllerFragment
import app.ui2.Resource
import app.util.AppUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import ui.preferences.PreferenceListAdapter

class AutoDeliveryFragment : ControllerFragment() {

    override val dialogTitle: String
        get() = getString(R.string.pref_autodelivery)

    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var viewModel: ArticlesViewModel

    var autodeliveryList: RecyclerView? = null

    var statusView: LoadingStatusView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no cached session the factory is never assigned, so reading the lateinit property
        // on the next line throws.
        AppUtils.cachedSession?.let {
            viewModelProvider = it.mapProvider.get()
        }

        viewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(ArticlesViewModel::class.java)

        // getLong gives 0 when the key is absent.
        val serviceId = argsBundle.getLong("service_id")

        // The view model is only initialised for the first service it is shown for
        if (viewModel.serviceId == null) {
            viewModel.serviceId = serviceId
            viewModel.articles.setValue(Resource.Loading(stale = false))
            viewModel.refreshService()
        }

        val context = requireContext()

        // Observers use the view lifecycle, so they stop with the destroyed view and are added
        // again when the view is recreated.
        viewModel.state.observe(viewLifecycleOwner) {
            autodeliveryList?.adapter?.notifyDataSetChanged()
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            autodeliveryList?.scrollToPosition(0)
        }

        // The title and summary are joined with a newline into the single empty-state message.
        val noDataMessage = String.format(
            "%s\n%s",
            context.getString(R.string.subscriptions_no_subscriptions_title),
            context.getString(R.string.subscriptions_no_subscriptions_title_summary)
        )

        viewModel.articles.observe(viewLifecycleOwner) {
            viewStateHandler(this, noDataMessage).invoke(it)
        }

        val v = inflater.inflate(R.layout.pr_autodelivery, container, false)

        val toolbar = v.findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener {
                finish()
            }
        }

        autodeliveryList = v.findViewById(R.id.autodelivery_list)
        // Hidden when there are no arguments or the flag is true; shown when arguments exist and
        // the flag is false or absent.
        v.findViewById<Toolbar>(R.id.toolbar)?.visibility =
            if (arguments?.getBoolean("hideToolbar") != false)
                View.GONE
            else
                View.VISIBLE

        statusView = v.findViewById<LoadingStatusView>(R.id.autodelivery_status_view)
            ?.apply {
                // The status view's button retries by refreshing the service again.
                button?.setOnClickListener { viewModel.refreshService() }
            }

        autodeliveryList?.let {
            it.layoutManager = LinearLayoutManager(v.context)
            it.adapter = PreferenceListAdapter().apply {
                // The row click asks this screen whether to unsubscribe.
                layoutHelper = app.compose.BackStack(this@AutoDeliveryFragment)
                // Every row click refreshes the service.
                onItemClick = { viewModel.refreshService() }
            }
        }

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping these references keeps the fragment from holding on to the destroyed view
        // hierarchy.
        autodeliveryList = null
        statusView = null
    }
}
