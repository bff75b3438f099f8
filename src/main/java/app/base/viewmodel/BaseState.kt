package app.base.viewmodel

/**
 * A state source read by a view model.
 */
interface BaseState
