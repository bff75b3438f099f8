package events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted when the user selects a service.
 */
class ServiceSelectedEvent(val service: Service)
