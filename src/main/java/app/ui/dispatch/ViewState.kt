package app.ui.dispatch

import app.events.ServicePair

/**
 * The home feed's state: Initial until a service change arrives; RecyclerViewHolder carries the
 * new service for the resumed collector, which resets the feed's data provider with it.
 */
sealed class ViewState {
    object Initial : ViewState()
    data class RecyclerViewHolder(val servicePair: ServicePair) : ViewState()
}
