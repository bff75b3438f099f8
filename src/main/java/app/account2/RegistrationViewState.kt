package app.account2

import app.base.viewmodel.ViewState

sealed interface RegistrationViewState : ViewState {
  /**
   * error defaults to null when no failure is passed.
   */
  data class RegistrationState(val error: Throwable? = null) : RegistrationViewState
  object Idle : RegistrationViewState
}
