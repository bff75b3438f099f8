/*
 * Runs one of three callbacks, chosen by kind. Kind 0 turns a Throwable into a connection-error
 * resource, using the context of the UserSubjectRepository in extra, and pushes it to the
 * BehaviorSubject in target. Kind 1 takes a book service URL and sends a license REST request that
 * carries the device key. Any other kind puts a server error on an ArticlesSearchViewModel. The
 * meaning of target and extra depends on kind, so a mismatched pair fails at the casts with
 * ClassCastException.
 */
package app.repository

import io.reactivex.subjects.BehaviorSubject
import app.catalog.cache.ArticlesSearchViewModel
import app.di5.AppContainer
import app.errors.ContextErrors
import app.license.BookLicenseRepository
import app.ui2.Resource
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.net.RestRequest

class BookLicenseFunction(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? =
        when (kind) {
            0 -> {
                val error = input as Throwable
                val resource = ContextErrors.toConnectionErrorFromContext((extra as UserSubjectRepository).context, error)
                (target as BehaviorSubject<Any?>).onNext(resource)
                Unit
            }
            1 -> {
                val url = input as String
                // An empty URL returns an error Single and sends no request.
                if (url.length == 0) {
                    io.reactivex.Single.error<Any>(Exception("Book service url is empty"))
                } else {
                    val repository = target as BookLicenseRepository
                    val service = repository.serviceManager.getCurrentService()
                    // extra is put into the request path as text, so a null extra gives the
                    // literal text null in the path.
                    val s = "v1/content/${extra as String?}/license"
                    val request = RestRequest(service, url, s)
                    val body = JsonObject()
                    // The device key is sent as its toString() form inside a JSON body.
                    body.addProperty("deviceKey", repository.deviceKeyProvider.getDeviceKey().toString())
                    request.body = body.toString()
                    request.execute()
                }
            }
            else -> {
                val viewModel = target as ArticlesSearchViewModel
                // The error replaces the current result only if it still equals the Loading
                // resource given in extra, so a result that has already arrived is kept.
                if (viewModel.articlesResult.value == extra as Resource.Loading<*>?) {
                    val articlesResult = viewModel.articlesResult
                    val message =
                        AppContainer.getInstance().appContext.getString(R.string.error_contacting_server)
                    articlesResult.setValue(Resource.Error(message, true))
                }
                Unit
            }
        }
}
