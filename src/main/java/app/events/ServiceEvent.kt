/*
 * Event that carries one Service to its receivers.
 */
package app.events

import com.evsanor.pressreader.android.core.Service

class ServiceEvent(val service: Service)
