/*
 * Event raised when a service's user info changes. Two events are equal when their services are
 * equal, and the hash is the serviceId converted with toInt.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceUserInfoChangedEvent(val service: Service) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceUserInfoChangedEvent) return false

        if (service != other.service) return false

        return true
    }

    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }

    override fun toString(): String {
        return "ServiceUserInfoChangedEvent(service=$service)"
    }

}
