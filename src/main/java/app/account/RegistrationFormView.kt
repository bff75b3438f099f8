/*
 * Holds a registration form and submits account changes through AccountApi as one RxJava
 * Completable. The result is delivered on the main thread. Completion goes to CompletionAction,
 * and errors go through ForwardingListener kind 0 to ErrorToastHandler, which shows a toast. Each
 * subscription is added to the inherited disposables so it is disposed together with them.
 */
package app.account

import app.compose.ViewHolderBase
import android.widget.FrameLayout
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import app.ui.host.ContextHost
import iy.IssueHolderSingle
import app.data.AccountApi

class RegistrationFormView(view: ContextHost, val service: Service, val userInfo: UserInfo?) : ViewHolderBase() {
    var busy: Boolean = false

    /**
     * The ContextHost passed in must be a FrameLayout, or construction throws ClassCastException.
     */
    val view: FrameLayout = view as FrameLayout

    fun submitRegistration(
        currentPassword: String?,
        newPassword: String?,
        newEmail: String?,
    ) {
        val consequent: io.reactivex.Completable
        // A null or empty newEmail skips the e-mail update.
        if (!newEmail.isNullOrEmpty()) {
            // The e-mail is updated first, then the password is changed.
            val emailInfo = UserInfo()
            emailInfo.email = newEmail
            val updateEmail = AccountApi.updateEmail(service, emailInfo)
            val changePassword = AccountApi.changePassword(service, currentPassword, newPassword)
            // andThen subscribes to the password change only after the e-mail update completes. If
            // the update fails, the password change never runs and the error goes on to the toast.
            consequent = updateEmail.andThen(changePassword)
        } else {
            // Without a new e-mail, every branch below makes the same changePassword call,
            // whatever userInfo holds.
            val userInfo = userInfo
            if (userInfo != null) {
                val password = userInfo.password
                if (password.isNullOrEmpty()) {
                    consequent = AccountApi.changePassword(service, currentPassword, newPassword)
                } else {
                    consequent = AccountApi.changePassword(service, currentPassword, newPassword)
                }
            } else {
                consequent = AccountApi.changePassword(service, currentPassword, newPassword)
            }
        }
        // Switches delivery to the main thread so the callbacks can touch views.
        val composer = consequent.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val runnable: io.reactivex.Completable = IssueHolderSingle((view as ContextHost).context).wrap(composer)
        val onComplete = CompletionAction(0, this)
        val onError = ErrorToastHandler(1, this, RegistrationFormView::class.java, "handleError", "handleError(Ljava/lang/Throwable;)V", 0)
        val errorConsumer = ForwardingListener(0, onError)
        // RxJava's CallbackCompletableObserver takes the error consumer first and the completion
        // action second.
        val subscriber = io.reactivex.internal.observers.CallbackCompletableObserver(errorConsumer, onComplete)
        runnable.subscribe(subscriber)
        (disposables as io.reactivex.disposables.CompositeDisposable).add(subscriber)
    }
}
