package app.base.viewmodel

/**
 * An update that a view model sends to its screen.
 */
interface ViewUpdate
