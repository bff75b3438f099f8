/*
 * Defines the events the accounts screen sends to AccountViewModel. The argument-free actions are
 * data objects, and two classes carry an activity result and a chosen service.
 * AccountViewModel.handleAction casts every incoming ViewEvent to this sealed type and branches on
 * each variant.
 */
package app.callbacks

import android.content.Intent

import app.base.viewmodel.ViewEvent

import com.evsanor.pressreader.android.core.Service

sealed interface AccountEvent: ViewEvent {
    data object ClearService: AccountEvent
    data object Deauthorize: AccountEvent
    data object DeleteAccount: AccountEvent
    data object DeleteAccountCancel: AccountEvent
    data object DeleteAccountConfirm: AccountEvent

    class OnActivityResult(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    ): AccountEvent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnActivityResult) return false

            if (requestCode != other.requestCode) return false
            if (resultCode != other.resultCode) return false
            // Intent does not override equals, so two results match only when they hold the same
            // Intent instance or both hold null.
            if (data != other.data) return false

            return true
        }

        override fun hashCode(): Int {
            var result = requestCode
            result = 31 * result + resultCode
            result = 31 * result + (data?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OnActivityResult(requestCode=$requestCode, resultCode=$resultCode, data=$data)"
        }
    }

    class OnServiceSelected(val service: Service?): AccountEvent {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnServiceSelected) return false

            if (service != other.service) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes by service id alone and uses 0 for a null service, so services that are equal
            // must also have equal ids for this to agree with equals.
            return service?.serviceId?.toInt() ?: 0
        }

        override fun toString(): String {
            return "OnServiceSelected(service=$service)"
        }
    }
}
