package app.config.state

import app.base.viewmodel.ViewState

/**
 * State of ConfigurationStateMachine before the configuration is set.
 */
object ConfigurationInitialState : ViewState
