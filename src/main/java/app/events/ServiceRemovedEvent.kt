package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted when a service is removed from the list of services.
 */
class ServiceRemovedEvent(val service: Service)
