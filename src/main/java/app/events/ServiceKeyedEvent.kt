/*
 * Two events are equal when their services have equal phone values, while the hash is taken from
 * serviceId instead.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceKeyedEvent(val service: Service) {
    public override fun equals(o: Any?): Boolean {
        return if (o == null || o !is ServiceKeyedEvent) {
            false
        } else service.phone == o.service.phone
    }

    public override fun hashCode(): Int {
        return service.serviceId.toInt()
    }
}
