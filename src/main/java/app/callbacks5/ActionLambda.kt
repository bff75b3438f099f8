/*
 * Dispatches one callback object to one of two behaviours chosen by caseId, usable both as a plain
 * function and as a LiveData observer whose onChanged forwards to invoke. Kind 7 stores a search
 * result in a PublicationsSearchViewModel2, but only if its results still hold the value passed as
 * extra. Kind 8 fills a publication details row's service spinner from the services collected for
 * the publication and from the hub view model's current choice. Any other caseId throws
 * IllegalArgumentException when invoked.
 */
package app.callbacks5

import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import app.catalog.cache.PublicationsSearchViewModel2
import app.localstore.ServiceSpinnerListener
import app.ui2.OrderHelper
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.view.ServiceSelectionFrameLayout
import publications.hub.HubViewModel2
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

// Runs one of several callbacks chosen by caseId; target and extra are the values it works on.
class ActionLambda(val caseId: Int, val target: Any?, val extra: Any?) : (Any?) -> Any?, androidx.lifecycle.Observer<Any?> {
    /** As a LiveData observer (kind 8, the publication details' service selection header). */
    override fun onChanged(value: Any?) {
        invoke(value)
    }

    override operator fun invoke(p1: Any?): Any? = when (caseId) {
        7 -> {
            val result = p1 as PublicationsSearchResult
            val loading = extra
            val viewModel2 = target as PublicationsSearchViewModel2
            // The result is stored only while results still equals the loading value captured in
            // extra; if results has moved on, this result is dropped so it cannot overwrite newer
            // state.
            if (viewModel2.results.value == loading) {
                viewModel2.results.setValue(Resource.Success(result, false))
            }
            Unit
        }
        8 -> {
            val publication = p1 as Publication2
            val hubViewModel = extra as HubViewModel2
            (target as PublicationDetailsViewHolder).run {
                val services = ArrayList<Service>()
                val info = OrderHelper.OrderState()
                info.issueCode = publication.cid
                // services and info are handed to OrderHelper.selectService and then read back
                // here: services feeds the spinner's adapter, and info.service becomes a fallback
                // selection.
                OrderHelper.selectService(publication, null, services, info)
                val cell = itemView.findViewById<ServiceSelectionFrameLayout>(R.id.service_selection_root)
                val spinner = itemView.findViewById<Spinner>(R.id.service_spinner)

                hubViewModel.run {
                    val selectedService = serviceManager.findService(details?.preferredServiceName)
                    // The spinner is hidden when a preferred service is already resolved or there
                    // is nothing to choose between, for example when services holds 0 or 1
                    // entries; the cell then drops its bottom padding.
                    if (selectedService != null || services.size <= 1) {
                        spinner.visibility = View.GONE
                        cell.setPadding(0, 0, 0, 0)
                    } else {
                        spinner.visibility = View.VISIBLE
                        cell.setPadding(0, 0, 0, itemView.context.resources.getDimensionPixelOffset(R.dimen.publications_publication_vertical_cell_spacing))
                        val serviceAdapter = ArrayAdapter(
                            itemView.context, android.R.layout.simple_spinner_item,
                            services
                        )
                        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner.adapter = serviceAdapter
                        spinner.onItemSelectedListener =
                            ServiceSpinnerListener(serviceAdapter, this)
                        // The preselected service is the hub's current service, else the one left
                        // in info, else the value from AppHelpers.a(); passing false to
                        // setSelection skips the selection animation.
                        val selected = currentService.value ?: info.service ?: androidx.car.app.model.AppHelpers.a()
                        spinner.setSelection(serviceAdapter.getPosition(selected), false)
                    }
                }
            }
            Unit
        }
        else -> throw IllegalArgumentException("kind $caseId")
    }
}
