package app.base.viewmodel

/**
 * A user action that a view model handles.
 */
interface ViewAction
