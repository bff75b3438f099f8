package accounts.menu

import app.base.viewmodel.Action
import com.evsanor.pressreader.android.core.Service

sealed interface AccountsMenuEvent : Action {
    data class OnAuthRequired(
        val iaUserRegistered: Boolean,
    ) : AccountsMenuEvent
    data class OnSelectedServiceUpdate(
        val service: Service,
    ) : AccountsMenuEvent
    /**
     * An object because the event has no fields, so one shared instance is enough.
     */
    object OnAuthPerformed : AccountsMenuEvent
}
