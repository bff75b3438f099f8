package app.callback

import app.account3.AccountEffect
import app.account3.AccountViewModel
import android.view.View
import androidx.appcompat.widget.Toolbar
import async.ResumeCallback
import app.books2.BookCategory
import app.books2.BookSection
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import favorites.FavoritesStore
import favoritesync.FavoritesRepository
import favoritesync.FavoritesSync
import io.reactivex.rxkotlin.Singles
import rxoperators.CallableSource
import auth.AuthProvider as SocialProvider

/**
 * kind decides the types of p1, target and onNext; a mismatch throws ClassCastException.
 */
class ResultMapper(val kind: Int, val target: Any?, val onNext: Any?) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val viewModel = target as NewspaperViewModel
            viewModel.dispatchState(
                    viewModel.store.state.value.copy(progressMessage = "", errorMessage = onNext as String)
            )
            Unit
        }
        1 -> {
            val visible = p1 as Boolean
            (target as View).findViewById<View>(R.id.actions_toolbar).apply {
                visibility = if (visible) View.VISIBLE else View.GONE
                (onNext as Toolbar).visibility = if (!visible) View.VISIBLE else View.GONE
            }
            Unit
        }
        2 -> {
            val items = target as List<*>
            val store = onNext as FavoritesStore
            // Returns a source wrapping the work instead of running it here.
            CallableSource(com.facebook.appevents.codeless.b_2(3, items, store))
        }
        3 -> {
            val continuation = p1 as ResumeCallback<Any?>
            val repository = target as FavoritesRepository
            FavoritesSync.syncFavoritesInternal(repository, onNext as ArrayList<*>, continuation)
        }
        // The category section starts with an empty item list.
        4 -> io.reactivex.Single.just(
                BookSection.CategoryListSection(target as BookCategory, emptyList(), null, onNext as NewspaperFilter)
        )
        else -> {
            val data = p1 as JsonObject
            // A missing params, url or title entry throws. A title that isn't a JSON primitive
            // gives a null token.
            val uid = data.getAsJsonObject("params").get("url").asString
            val token = if (data.get("title").isJsonPrimitive) data.get("title").asString else null
            val viewModel = target as AccountViewModel
            viewModel.state.value
            viewModel.dispatchEffect(AccountEffect.ShowLinkSocialPopUp(onNext as SocialProvider, title = token, url = uid))
            Unit
        }
    }
}
