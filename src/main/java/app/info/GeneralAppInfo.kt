/*
 * Plain data holder for app, device, network and client details; only appVersion and
 * deviceUserName may be null.
 */
package app.info

data class GeneralAppInfo(
        val codeVersion: String,
        val appVersion: String?,
        val systemManufacturer: String,
        val systemModel: String,
        val affiliation: String,
        val serviceName: String,
        val deviceUserName: String?,
        val networkOperatorName: String,
        val clientNumber: Int
)
