/*
 * Click listener that picks an action by kind and casts target and payload to that action's types.
 * Kind 0 hands a language pair to a translation dialog handler, and kind 1 applies a search
 * suggestion.
 */
package ui.clicks

import android.view.View
import app.catalog.cache.AutoTranslationDialogHandler
import app.data.SearchRequests
import app.di5.AppContainer
import app.navigation2.Navigator2
import app.search.RecommendationItem
import app.translation.LanguagePair

class ClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 0 or 1 does nothing.
        when (kind) {
            0 -> (target as AutoTranslationDialogHandler).invoke(payload as LanguagePair)
            1 -> {
                val item = target as RecommendationItem
                val analytics = AppContainer.get().analytics
                val binding = item.owner
                val activity = Navigator2.HostLookup.findActivity(binding.searchView.context)
                val term = payload as SearchRequests.SearchTerm
                analytics.trackSearch(activity, "suggestion", term.text)
                // The analytics event is recorded before setQuery, and its true argument submits
                // the query.
                binding.searchView.setQuery(term.text, true)
            }
        }
    }
}
