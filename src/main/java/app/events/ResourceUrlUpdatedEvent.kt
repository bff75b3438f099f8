/*
 * Event naming a service whose resource URL was updated. Equality and hash use the service name
 * string, so events with the same name match.
 */
package app.events

class ResourceUrlUpdatedEvent(val serviceName: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceUrlUpdatedEvent) return false

        if (serviceName != other.serviceName) return false

        return true
    }

    override fun hashCode(): Int {
        return serviceName.hashCode()
    }

    override fun toString(): String {
        return "ResourceUrlUpdated(serviceName=$serviceName)"
    }

}
