package app.account

import app.ui.host.ContextHost

/**
 * The completion step of an account form request. Kind 0: the change-password form's request
 * finished, so its host view is refreshed (it then reports the change as done and closes).
 */
class CompletionAction(val kind: Int, val target: Any) : io.reactivex.functions.Action {
    override fun run() {
        val formView = target as RegistrationFormView
        (formView.view as ContextHost).refresh()
    }
}
