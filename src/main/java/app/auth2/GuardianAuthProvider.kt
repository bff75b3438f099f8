/*
 * Sets up and completes a Custom Tabs login for a constant provider key and name, with library
 * icon and color resources. buildAuthUrl sets the resource and deep-link fields and returns a
 * Single over a source that is given this provider and the request key. onActivityResult later
 * runs the returned intent through an RxJava chain that hands the outcome to success and error
 * handlers.
 */
package app.auth2

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.compose2.ResourceUri
import app.di5.AppContainer
import app.repository.ClientConfigRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import java.net.URI

class GuardianAuthProvider :
    CustomTabsLoginProvider("theguardian", "Guardian", "Guardian") {


    val appConfiguration = AppContainer.getInstance().getAppConfiguration()
    var authSession: AuthSession? = null
    var resourceUri: ResourceUri? = null
    var deepLinkUri: URI? = null

    override fun buildAuthUrl(context: Context, service: Service, action: String?, key: String, authType: ClientConfigRepository.AccountAction, forceRefresh: Boolean, userId: String?): io.reactivex.Single<Pair<Uri, String>> {
        resourceUri = ResourceUri(0)
        deepLinkUri = URI("%1\$s://%2\$s".format(context.getString(R.string.scheme), context.getString(R.string.deeplink_host)))
        // SingleCreate defers its source, so nothing runs until the caller subscribes.
        return io.reactivex.internal.operators.single.SingleCreate(com.facebook.appevents.codeless.b_2(2, this, key))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Reads the login result off the main thread, then delivers it on the main thread
        val resultSource = io.reactivex.internal.operators.single.SingleFromCallable<Any?>(ActivityResultTask(0, intent, this)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        val withSuccessAction = io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(resultSource, ConsumerAdapter(9, PostLoginAction(1)))
        // observeOn comes after the map, so only the subscriber's success and error handlers are
        // sure to run on the main thread.
        val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(withSuccessAction, androidx.fragment.app.ConsumerMapper(7, ResultMapper(1))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        mapped.subscribe(
            io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                SuccessConsumer(8, LoginResultHandler(2, intent, this)),
                ErrorConsumer(4, LoginErrorHandler(0))
            )
        )
    }

    override fun getIconRes() = R.drawable.ic_library

    override fun getBackgroundColor() = R.color.library_login_bg

    /**
     * Same resource as the background color.
     */
    override fun getAccentColor() = R.color.library_login_bg

    override fun getDisplayName(context: Context) = "Guardian"

    override fun getIdIconRes() = R.drawable.ic_library_id_icon

    override fun getTextColor() = R.color.colorOnPrimary

    override fun getLibraryColor() = R.color.library_color
}
