/*
 * View states for service availability: NoService when there is none, and ServiceProvidedState
 * carrying the service pair when there is.
 */
package app.ui.dispatch

import app.base.viewmodel.ViewState
import app.events.ServicePair

internal sealed interface ServiceAction : ViewState {
    object NoService : ServiceAction
    data class ServiceProvidedState(val service: ServicePair) : ServiceAction
}
