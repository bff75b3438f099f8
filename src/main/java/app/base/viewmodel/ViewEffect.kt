package app.base.viewmodel

/**
 * A one-off effect that a BaseViewModel sends to its screen.
 */
interface ViewEffect
