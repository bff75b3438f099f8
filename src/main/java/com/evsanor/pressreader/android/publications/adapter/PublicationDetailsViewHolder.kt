/*
 * Binds the two header rows of the publication details list to HubViewModel2 and undoes that
 * binding. For the auto-download header, one shared BooleanRef links the switch's change listener
 * with the isSubscribeEnabled observer, while isLoadingVisible drives the switch and its progress
 * bar. A bindViewModel call must be paired with unbindViewModel when the holder is recycled, or
 * its observers stay registered under the lifecycle owner.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import app.callback.PublicationsSearchLambda
import app.catalog.dao.CategoryLambda
import com.evsanor.pressreader.android.R
import kotlin.jvm.internal.Ref
import app.localstore.AutoDownloadCheckedListener
import publications.hub.HubViewModel2

class PublicationDetailsViewHolder(view: View) : PublicationAdapter.PublicationViewHolder(view) {

    fun bindViewModel(viewModel: HubViewModel2, lifecycleOwner: LifecycleOwner) {
        // Mutable flag handed both to the switch listener and to the isSubscribeEnabled observer,
        // so both read and write the same value.
        val ignoreEvents = Ref.BooleanRef()
        val switch: SwitchCompat = itemView.findViewById(R.id.order_cb_subscribe)
        val progressBar = itemView.findViewById<View>(R.id.order_cb_subscribe_progress)
        // The progress indicator starts hidden on each bind until isLoadingVisible reports
        // otherwise.
        progressBar.visibility = View.GONE
        switch.setOnCheckedChangeListener(
            AutoDownloadCheckedListener(ignoreEvents, viewModel)
        )

        viewModel.isSubscribeEnabled.observe(
            lifecycleOwner,
            PublicationsSearchLambda(
                4,
                ignoreEvents,
                switch
            )
        )

        viewModel.isLoadingVisible.observe(
            lifecycleOwner,
            androidx.lifecycle.Observer<Boolean>(CategoryLambda(
                switch,
                this,
                progressBar,
                1
            )::invoke)
        )
    }

    /** The service selection header for the selected publication (the spinner of its services: ActionLambda kind 8). */
    fun bindService(publication: com.evsanor.pressreader.android.core.catalog.Publication2, viewModel: HubViewModel2) {
        app.callbacks5.ActionLambda(8, this, viewModel).invoke(publication)
    }

    // View type 14 is the auto-download header, 15 the service selection header
    fun unbindViewModel(viewModel: HubViewModel2, lifecycleOwner: LifecycleOwner): Boolean {
        // Returns true only when observers were removed, which happens for the two header view
        // types; any other row returns false and leaves all LiveData untouched.
        when (itemViewType) {
            14 -> {
                viewModel.isSubscribeEnabled.removeObservers(lifecycleOwner)
                viewModel.isLoadingVisible.removeObservers(lifecycleOwner)
            }

            15 -> viewModel.selectedNewspaper.removeObservers(
                lifecycleOwner
            )

            else -> return false
        }
        return true
    }
}
