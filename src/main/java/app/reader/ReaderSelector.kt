package app.reader

import androidx.fragment.app.FragmentTransaction
import app.article.ArticleText
import app.auth.TokenStore
import app.events.ServiceFlagPair
import app.fragments.FragmentTransitions
import logging.Logger
import app.ui2.Resource
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import kotlin.jvm.functions.Function1

/**
 * kind picks the mapping; kinds 1 and 2 are identical.
 */
class ReaderSelector(val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val e = arg as Throwable
                Logger.tag("BookReaderViewModel")
                Logger.logException(e)
                return Unit
            }
            1 -> {
                val pair = arg as ServiceFlagPair
                return pair.service.name
            }
            2 -> {
                val pair = arg as ServiceFlagPair
                return pair.service.name
            }
            3 -> {
                val transaction = arg as FragmentTransaction
                FragmentTransitions.applyDefault(transaction)
                // Returns null, unlike the other branches, which return Unit.
                return null
            }
            4 -> {
                // Both fields must be present, or the get call returns null and reading it throws.
                val json = (arg as JsonElement).asJsonObject
                val accessToken = json.get("access_token").asString
                // The token is stored before the expiry is read. If expires_on is missing, the new
                // token stays with the old expiry.
                TokenStore.accessToken = accessToken
                TokenStore.expiresOn = json.get("expires_on").asLong
                return Unit
            }
            5 -> {
                val articleText = arg as ArticleText
                // Missing article text maps to an empty string.
                return articleText.text ?: ""
            }
            6 -> {
                arg as List<*>
                return Unit
            }
            7 -> {
                val filter = arg as NewspaperFilter
                // True only for the Favorites filter type.
                return filter.mode == NewspaperFilter.FilterMode.Favorites
            }
            8 -> {
                arg as FragmentTransaction
                return Unit
            }
            else -> {
                val resource = arg as Resource<*>
                // True once a result is final, success or error; Loading and any other state give
                // false.
                return resource is Resource.Success || resource is Resource.Error
            }
        }
    }
}
