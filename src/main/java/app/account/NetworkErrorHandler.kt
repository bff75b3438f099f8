/*
 * Handles a failed user-info request in three steps: it logs the throwable (which may be null),
 * stops the progress indicator on the handler's view, and shows a long generic network-error
 * toast. `receiver` must be a UserInfoErrorHandler.
 */
package app.account

import android.widget.Toast
import com.evsanor.pressreader.android.R
import app.di5.AppContainer

class NetworkErrorHandler(arity: Int, val receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        val handler = receiver as UserInfoErrorHandler
        logging.Logger.e(e)
        val userInfoView = handler.userInfoView
        userInfoView.hideProgress()
        Toast.makeText(userInfoView.context, AppContainer.get().appContext.getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
    }
}
