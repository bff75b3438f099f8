package app.callback

import com.evsanor.pressreader.android.ui.NewspaperViewEffect
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the services of the order screen off the main thread, then on the main thread keeps them
 * in the view model and selects the one stored for the title under "Order-PreferService-<cid>"
 * (else the first) when none is selected yet; with no services the screen closes.
 */
fun LoadServicesTask(viewModel: NewspaperViewModel): suspend CoroutineScope.() -> Unit = {
    val services = viewModel.serviceReachability.getServices(false)
    withContext(Dispatchers.Main) {
        val details = viewModel.uiState
        details.services = services
        if (services.isEmpty()) {
            viewModel.sendEffect(NewspaperViewEffect.Close(0))
        } else if (details.selection.service == null) {
            val preferred = viewModel.userSettings.preferences
                .getLong("Order-PreferService-${details.selection.cid}", -1L)
            details.selection.service = services.firstOrNull { it.id == preferred } ?: services[0]
            viewModel.updateHotzone()
            viewModel.loadSubscription(null)
        }
    }
}
