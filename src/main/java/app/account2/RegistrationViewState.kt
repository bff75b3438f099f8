/*
 * Registration view states: idle, or failure with an optional error.
 */
package app.account2

import app.base.viewmodel.ViewState

sealed interface RegistrationState : ViewState {
  data class Failure(val error: Throwable? = null) : RegistrationState
  object Idle : RegistrationState
}
