/*
 * Builds a new ConfigurationStateMachine on each get() call. It reads the device identifier and
 * the app config from their providers, then seeds the machine's state with that config and the
 * identifier's app version.
 */
package app.config.state

import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewState
import app.device.AppConfig
import app.device.DeviceIdentifier

class ConfigurationStateProvider(
    private val generalInfoProvider: javax.inject.Provider<DeviceIdentifier>,
    private val appConfigProvider: javax.inject.Provider<AppConfig>
) : javax.inject.Provider<BaseViewModel<ConfigurationEvent, ViewState, ConfigurationCommand>> {

    override fun get(): BaseViewModel<ConfigurationEvent, ViewState, ConfigurationCommand> {
        val generalInfo = generalInfoProvider.get()
        val appConfig = appConfigProvider.get()

        val state = ConfigurationStateMachine().apply {
            ArrayList<Any>()
            setState(ConfigurationState(appConfig, generalInfo.appVersion))
        }
        // Requires the OEM build parameters to be present
        appConfig.oemBuildParams!!
        // A null oemBuildParams throws NullPointerException above, after the state has already
        // been set.
        return state
    }
}
