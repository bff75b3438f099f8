package app.callbacks

import app.base.viewmodel.ViewState

/** The accounts screen keeps no state of its own in the view model: one constant state. */
object AccountViewState : ViewState
