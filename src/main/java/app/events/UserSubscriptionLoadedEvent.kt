/*
 * Event pairing a Service with its loaded SubscriptionInfo. Two events are equal only when both
 * the service and the status are equal.
 */
package app.events

import com.evsanor.pressreader.android.core.Service
import app.ui2.SubscriptionInfo

class UserSubscriptionLoadedEvent(val service: Service, val status: SubscriptionInfo) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSubscriptionLoadedEvent) return false

        if (service != other.service) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = service.serviceId.toInt()
        // The two parts are combined by multiplying by 31: serviceId 2 with a status hash of 5
        // gives 31 * 2 + 5 = 67.
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserSubscriptionLoadedEvent(service=$service, status=$status)"
    }

}
