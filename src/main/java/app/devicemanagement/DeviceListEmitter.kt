/*
 * Hands one device list to the adapter's submitList.
 */
package app.devicemanagement

import account.device.UiAccountDevice

suspend fun DeviceListEmitter(deviceListSink: DeviceAdapter, deviceList: List<UiAccountDevice>) {
    deviceListSink.submitList(deviceList)
}
