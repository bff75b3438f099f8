/*
 * Kind 3 passes the favorites repository, the list in onNext and the continuation to
 * FavoritesSync.syncFavoritesInternal and returns its result. Every other kind reads a JSON
 * message and asks the account view model to show the social-link popup for the provider in
 * onNext.
 */
package app.callback

import app.account3.AccountEffect
import app.account3.AccountViewModel
import kotlin.coroutines.Continuation as ResumeCallback
import com.google.gson.JsonObject
import app.catalog.dao.FavoritesSource as FavoritesRepository
import io.reactivex.rxkotlin.Singles
import auth.AuthProvider as SocialProvider

class ResultMapper(val kind: Int, val target: Any?, val onNext: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        3 -> {
            val continuation = p1 as ResumeCallback<Any?>
            val repository = target as FavoritesRepository
            FavoritesSync.syncFavoritesInternal(repository, onNext as ArrayList<*>, continuation)
        }
        else -> {
            val data = p1 as JsonObject
            val uid = data.getAsJsonObject("params").get("url").asString
            // title is used only when it is a JSON primitive; otherwise the popup gets a null
            // title.
            val token = if (data.get("title").isJsonPrimitive) data.get("title").asString else null
            val viewModel = target as AccountViewModel
            viewModel.state.value
            viewModel.dispatchEffect(AccountEffect.ShowLinkSocialPopUp(onNext as SocialProvider, title = token, url = uid))
            Unit
        }
    }
}
