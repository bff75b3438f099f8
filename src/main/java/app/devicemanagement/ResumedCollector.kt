/*
 * Suspends while the flow emits, passing each device list to the adapter in arrival order.
 */
package app.devicemanagement

import account.device.UiAccountDevice
import kotlinx.coroutines.flow.Flow

suspend fun ResumedCollector(
    deviceListFlow: Flow<List<UiAccountDevice>>,
    deviceListSink: DeviceAdapter
) {
    deviceListFlow.collect { deviceList ->
        DeviceListEmitter(deviceListSink, deviceList)
    }
}
