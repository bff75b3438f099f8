package app.config.state

import app.base.viewmodel.ViewEvent

/**
 * Actions handled by ConfigurationStateMachine.
 */
sealed class ConfigurationEvent : ViewEvent {
    class ConfigurationEventSubtype : ConfigurationEvent()
}
