/*
 * Holds the cached device list and two channels exposed as flows: an unbuffered one for lists and
 * a conflated one for UI states. Both actions replace the cache and then send into both channels.
 * Init seeds the state channel with an idle state.
 */
package app.devicemanagement

import account.device.UiAccountDevice
import android.content.Context
import android.os.Bundle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.AuthorizationHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

public final class DeviceManagementViewModel constructor(context: Context) : ViewModel() {
    public final val repository = AuthorizationHandler(context, false)

    public var devices: List<UiAccountDevice> = emptyList()

    /**
     * Unbuffered: each send waits until a collector takes the list, and receiveAsFlow gives each
     * element to one collector.
     */
    public final val deviceListChannel = Channel<List<UiAccountDevice>>()

    public final val deviceList: Flow<List<UiAccountDevice>> = deviceListChannel.receiveAsFlow()

    /**
     * Conflated: a slow collector sees only the newest state.
     */
    public final val actionChannel = Channel<UiState>(Channel.CONFLATED)

    public final val actions: Flow<UiState> = actionChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            actionChannel.send(UiState.IdleState.INSTANCE)
        }
    }

    suspend fun setDevices(devices: List<AccountDevice>?) = LoadDeviceListAction(this, devices)

    suspend fun activate(activationNumber: String, clientNumber: String, arguments: Bundle?) =
        DeactivateDeviceAction(this, activationNumber, clientNumber, arguments)
}
