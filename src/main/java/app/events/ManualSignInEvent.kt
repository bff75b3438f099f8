/*
 * Event for a manual sign-in with an optional Service. Two events are equal when their services
 * are equal, including when both are null. A null service hashes to 0.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ManualSignInEvent(val service: Service?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManualSignInEvent) return false

        if (service != other.service) return false

        return true
    }

    override fun hashCode(): Int {
        return service?.serviceId?.toInt() ?: 0
    }

    override fun toString(): String {
        return "ManualSignInEvent(service=$service)"
    }

}
