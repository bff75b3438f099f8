package views

import app.subscription.PaymentViewModel

/**
 * Dispatches on [kind]. Kind 1 is the BiConsumer of the issue loaded for the payment screen
 * ([owner] is the PaymentViewModel): once the issue has loaded without an error, the view model
 * handles the issue response; an error is dropped, as the payment itself has already finished.
 */
class PaymentResultHandler(
    private val kind: Int,
    private val owner: Any?
) : (Any?, Any?) -> Unit, io.reactivex.functions.BiConsumer<Any?, Any?> {

    override fun invoke(result: Any?, error: Any?) {
        when (kind) {
            1 -> if (error == null) {
                (owner as PaymentViewModel).handleIssueResponse()
            }
        }
    }

    override fun accept(result: Any?, error: Any?) {
        invoke(result, error)
    }
}
