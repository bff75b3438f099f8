package app.events

import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the event bus when the current service changes; [user] is the service that is current
 * when the event is made (null when none is).
 */
class ServiceChangedEvent(
    @JvmField val user: Service? = app.di5.AppContainer.getInstance().getCoreServiceManager().getActiveService()
)
