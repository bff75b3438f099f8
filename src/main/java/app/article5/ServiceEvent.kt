/*
 * Carries a changed service both as an action and as a view effect.
 */
package app.article5

import app.base.viewmodel.Action
import com.evsanor.pressreader.android.core.Service

sealed interface ServiceEvent : Action, app.base.viewmodel.ViewEffect {
    data class OnServiceChanged(val service: Service) : ServiceEvent
}
