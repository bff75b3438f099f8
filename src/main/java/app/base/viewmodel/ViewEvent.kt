package app.base.viewmodel

/**
 * An event or user action that a BaseViewModel handles.
 */
interface ViewEvent
