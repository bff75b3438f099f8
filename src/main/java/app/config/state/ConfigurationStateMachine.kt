/*
 * Starts from ConfigurationInitialState and turns a ConfigurationEventSubtype event into the
 * effect ConfigurationCommand(0), leaving state alone.
 */
package app.config.state

import app.base.viewmodel.BaseViewModel
import app.base.viewmodel.ViewState

class ConfigurationStateMachine : BaseViewModel<ConfigurationEvent, ViewState, ConfigurationCommand>() {

    override fun createInitialState(): ViewState {
        return ConfigurationInitialState
    }

    override fun handleAction(event: ConfigurationEvent) {
        // Other event types produce nothing.
        when (event) {
            is ConfigurationEvent.ConfigurationEventSubtype -> setEffect(ConfigurationCommand(0))
        }
    }
}
