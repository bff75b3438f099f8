/*
 * Two events are equal when the services' phone values match; the hash comes from serviceId, as in
 * ServiceKeyedEvent.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceKeyedStatusEvent(val service: Service) {

    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is ServiceKeyedStatusEvent) false else service.phone == other.service.phone
    }

    override fun hashCode(): Int {
        return service.serviceId.toInt()
    }

}
