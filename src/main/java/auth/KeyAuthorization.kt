package auth

import android.app.Activity
import app.auth.AuthorizationHandler
import app.auth.AuthorizationManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Signs in with an authorization key handed back by a web or social sign-in: the key is
 * registered with the account server (register-by-key) off the main thread, and progress, the
 * created service, a cancel or a failure are reported on the main thread.
 */
class KeyAuthorization(
    val activity: Activity,
    private val manager: AuthorizationManager,
    private val serviceName: String
) {

    interface ProgressListener {
        fun onStarted()
        fun onFinished()
    }

    var progressListener: ProgressListener? = null
    var cancelListener: (() -> Unit)? = null
    var resultListener: AuthorizationHandler.AuthorizedListener? = null
    var errorListener: (() -> Unit)? = null

    private var disposable: Disposable? = null

    fun start(authKey: String, clientName: String?) {
        progressListener?.onStarted()
        val previous = manager.serviceRegistry.getServiceByKey(serviceName)
        disposable = Single.fromCallable {
            manager.registerByKey(null, serviceName, authKey, clientName.orEmpty())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ service ->
                progressListener?.onFinished()
                resultListener?.onResult(true, service, service !== previous)
            }, { error ->
                logging.Logger.report(error)
                progressListener?.onFinished()
                errorListener?.invoke()
            })
    }

    fun cancel() {
        val running = disposable ?: return
        if (running.isDisposed) return
        running.dispose()
        progressListener?.onFinished()
        cancelListener?.invoke()
    }
}
