/*
 * Acts as a callback whose meaning depends on kind. 0 launches authorization from a URL and auth
 * key pair. Any other value publishes a page of publication search results to the onboarding view
 * model.
 */
package app.auth2

import android.app.Activity
import android.net.Uri
import com.evsanor.pressreader.android.R
import auth.AuthProvider
import app.navigation.OnboardingViewModel
import app.onboarding2.PublicationFeed
import app.ui2.Resource

class ResultHandler(val target: Any?, val provider: Any?, val payload: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(wrapper: Any?) {
        when (kind) {
            0 -> {
                (wrapper as Pair<*, *>).let {
                    val (path, authKey) = it

                    // A finishing activity gets no launch, and the callback is then never invoked.
                    if (!(target as Activity).isFinishing) {
                        (provider as BaseAuthProvider)
                                .launchAuthorization(target, (path as Uri).toString(), authKey as String, (payload as AuthProvider.ProviderCallback))
                    }
                }
            }
            else -> {
                val values = wrapper as List<*>

                if (values.isNotEmpty()) {
                    // Example: with pageSize 20, a page of 20 items signals more pages, while a
                    // page of 7 does not.
                    val hasMorePages = values.size >= (provider as PublicationFeed).pageSize
                    val pageResult = values

                    (target as OnboardingViewModel).publicationSearchResult.apply {
                        // Success is set only when the LiveData already holds a value. If it holds
                        // null, it stays null.
                        setValue(if (value != null) Resource.Success(pageResult, hasMorePages) else null)
                    }
                } else {
                    // An empty page is reported as an error whose message includes the query.
                    val query = payload as String?
                    (target as OnboardingViewModel).publicationSearchResult.setValue(Resource.Error(
                            String.format(target.resourceProvider.getString(R.string.onboarding_error_searching_publications), query),
                            false,
                            ArrayList<Any?>(),
                            false
                    ))
                }
            }
        }
    }
}
