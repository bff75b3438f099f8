package app.devicemanagement

import account.device.UiAccountDevice
import android.os.Bundle

sealed interface DeviceManagementEvent {
    /**
     * Null when the fragment arguments carry no device list.
     */
    class DevicesLoaded(val devices: ArrayList<UiAccountDevice>?) : DeviceManagementEvent
    class Activation(
        val arguments: Bundle?,
        val activationNumber: String,
        val clientNumber: String,
    ) : DeviceManagementEvent
}
