package app.base.viewmodel

/**
 * A screen's state, held by BaseViewModel.
 */
interface ViewState
