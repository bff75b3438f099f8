/*
 * Collects the device list flow into the adapter only while the lifecycle is at least resumed.
 * Collection is cancelled when it drops below that and restarted on each resume.
 */
package app.devicemanagement

import account.device.UiAccountDevice
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.devicemanagement.DeviceAdapter
import kotlinx.coroutines.flow.Flow

suspend fun DeviceListCollector(
    lifecycle: Lifecycle,
    deviceListFlow: Flow<List<UiAccountDevice>>,
    deviceListSink: DeviceAdapter
) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        ResumedCollector(deviceListFlow, deviceListSink)
    }
}
