package app.account2

import app.device.DeviceIdentifier
import com.evsanor.pressreader.android.core.Service

// The device and service values the registration request sends, under the names it reads them
// by; the sign-in requests (AuthorizationManager) send the same elements from these fields.

/** device-username */
val DeviceIdentifier.deviceUserName: String?
    get() = userId

/** carrier-id: the network operator's name. */
val DeviceIdentifier.carrierId: String
    get() = operatorName

/** client-number */
fun DeviceIdentifier.clientNumber(): Int = deviceIdHash

/** vendor-id */
val DeviceIdentifier.vendorId: String?
    get() = androidId

/** activation-number: stored in phone when the service is created. */
val Service.activationNumber: String?
    get() = phone
