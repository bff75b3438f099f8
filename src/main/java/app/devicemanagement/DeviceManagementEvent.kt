/*
 * Defines the two events the device management screen handles: a possibly null device list to
 * display, and an activation request carrying its activation and client numbers plus optional
 * arguments.
 */
package app.devicemanagement

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import android.os.Bundle

sealed interface DeviceManagementEvent {
    class DevicesLoaded(val devices: ArrayList<AccountDevice>?) : DeviceManagementEvent
    class Activation(
        val arguments: Bundle?,
        val activationNumber: String,
        val clientNumber: String,
    ) : DeviceManagementEvent
}
