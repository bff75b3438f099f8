/*
 * Turns a spinner choice into a SelectSource action carrying the Service the adapter holds at the
 * chosen position.
 */
package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.evsanor.pressreader.android.core.Service

internal class ServiceSelectionListener(val adapter: ArrayAdapter<Service>, val fragment: OrderFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val selectedService = adapter.getItem(position)
        // getItem can return null, and then no action is sent.
        if (selectedService != null) {
            fragment.dispatchAction(NewOrderAction.SelectSource(selectedService))
        }
    }

    /**
     * A cleared selection sends no action.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
