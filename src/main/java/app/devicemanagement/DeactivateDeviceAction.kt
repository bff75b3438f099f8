/*
 * Unregisters one device through the view model's repository and drops it from the cached list. It
 * then publishes the reversed list and a done state. Any failure publishes error state 0 and logs
 * it instead, leaving the cache unchanged.
 */
package app.devicemanagement

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import logging.Logger

suspend fun DeactivateDeviceAction(
    viewModel: DeviceManagementViewModel,
    deviceIdentifier: String,
    deviceName: String,
    arguments: Bundle?
) {
    val action: suspend () -> Unit = {
        try {
            viewModel.repository.unregisterService(deviceIdentifier, deviceName, arguments?.getString("username"))
            // Removes every entry with this activation number, and runs only after
            // unregisterService returns without throwing.
            viewModel.devices = viewModel.devices.filter { it.activationNumber != deviceIdentifier }

            // The list is published in reversed order
            val deviceList = viewModel.devices.asReversed()
            // Sent from its own coroutine because the list channel is unbuffered and send waits
            // for a collector.
            viewModel.viewModelScope.launch { viewModel.deviceListChannel.send(deviceList) }
            viewModel.viewModelScope.launch { viewModel.actionChannel.send(UiState.DoneState.INSTANCE) }
        } catch (se: Throwable) {
            viewModel.viewModelScope.launch { viewModel.actionChannel.send(UiState.ErrorState(0)) }
            Logger.errorLogger.error(se)
        }
    }

    action()
}
