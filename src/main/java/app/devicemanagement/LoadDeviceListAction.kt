/*
 * Builds the UI device list from the given devices, or fetches activations on the IO dispatcher,
 * and caches it on the view model. It then publishes the reversed list and a done state. Failures
 * propagate to the caller.
 */
package app.devicemanagement

import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import account.device.UiAccountDevice
import app.di5.AppContainer
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun LoadDeviceListAction(viewModel: DeviceManagementViewModel, devices: List<AccountDevice>?) {
    val action: suspend () -> Unit = {
        val activationsResponse: List<AccountDevice> = devices ?: withContext(Dispatchers.IO) { viewModel.repository.activations() }

        viewModel.devices = activationsResponse.map { activation ->
            val date = Date(activation.lastActiveAt * 1000)
            // lastActiveAt is read as seconds, so 1700 becomes 1,700,000 ms. A device is current
            // when its activation number equals the current service's phone, and never when there
            // is no current service.
            UiAccountDevice(
                activationNumber = activation.activationNumber,
                clientNumber = activation.clientNumber,
                clientName = activation.clientName,
                lastActiveAt = date,
                isCurrentDevice = AppContainer.getInstance().getCoreServiceManager().getCurrentService()?.phone == activation.activationNumber
            )
        }

        // The list is published in reversed order
        val deviceList = viewModel.devices.asReversed()
        viewModel.viewModelScope.launch { viewModel.deviceListChannel.send(deviceList) }
        viewModel.viewModelScope.launch { viewModel.actionChannel.send(UiState.DoneState.INSTANCE) }
    }

    action()
}
