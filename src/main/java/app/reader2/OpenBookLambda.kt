/*
 * Receives open-book details, wraps the captured callback together with those details in an
 * argument action, and hands both to the licence-message step for the captured activity and
 * fragment. The private extension below forwards that step to the static method on the
 * controller's type, so the receiver itself is never used.
 */
package app.reader2

import android.app.Activity
import com.evsanor.pressreader.android.core.RouterFragment

class OpenBookLambda(
    val controller: BookLicenseController,
    val activity: Activity,
    val fragment: RouterFragment,
    val callback: Function1<Any?, Any?>,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        arg as BookLicenseController.OpenBookDetails
        val argumentAction = ArgumentAction(this.callback, arg)
        this.controller.showLicenseMessage(this.activity, this.fragment, arg, argumentAction)
        return Unit
    }
}

/** The licence-message step is the controller's static one; the open-book lambda calls it through its controller. */
private fun BookLicenseController.showLicenseMessage(
    activity: Activity,
    fragment: RouterFragment?,
    openBookDetails: BookLicenseController.OpenBookDetails,
    callback: () -> Unit
) = BookLicenseController.showLicenseMessage(activity, fragment, openBookDetails, callback)
