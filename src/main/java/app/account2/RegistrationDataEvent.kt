/*
 * Registration screen events: an initial event, or provided form field data keyed by int in a
 * SparseArray.
 */
package app.account2

import android.util.SparseArray
import app.base.viewmodel.ViewEvent
import app.registration.RegistrationFieldData

sealed interface RegistrationDataEvent : ViewEvent {
  object Initial : RegistrationDataEvent
  data class OnRegistrationDataProvided(
    val model: SparseArray<RegistrationFieldData>
  ) : RegistrationDataEvent
}
