/*
 * Holds the app configuration and version string as view state.
 */
package app.config.state

import app.base.viewmodel.ViewState
import app.device.AppConfig

data class ConfigurationState(
    val appConfiguration: AppConfig,
    val version: String
) : ViewState
