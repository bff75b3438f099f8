package app.config.state

import app.base.viewmodel.ViewEffect

/**
 * Effect emitted by ConfigurationStateMachine, carrying the value it was given.
 */
data class ConfigurationCommand(val value: Int) : ViewEffect
