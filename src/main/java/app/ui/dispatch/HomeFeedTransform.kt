package app.ui.dispatch

import androidx.fragment.app.FragmentTransaction
import app.books2.BooksByCategoryWithAggregates
import app.events.ServicePair
import app.events.UserSubscriptionLoadedEvent
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R

class HomeFeedTransform {

    /**
     * Reads the url of the added service.
     */
    fun mapTier(servicePair: ServicePair): Any? {
        // Returns Any, so callers must cast. The value is the service url.
        return servicePair.first.url
    }

    /**
     * Reads the url of the subscription's service.
     */
    fun mapFavorite(subEvent: UserSubscriptionLoadedEvent): Any? {
        return subEvent.service.url
    }

    /**
     * Ignores the response.
     */
    fun mapHomeFeed(response: JsonElement) {
    }

    /**
     * Applies the scale/fade enter and exit animations.
     */
    fun applyTransitions(transaction: FragmentTransaction) {
        // Only enter and exit animate. The pop animations are 0, so back navigation runs without
        // animation.
        transaction.setCustomAnimations(
            R.anim.scale_fade_in,
            R.anim.scale_fade_out,
            0,
            0
        )
    }

    /**
     * Does nothing with the transaction.
     */
    fun onReplaceTransaction(transaction: FragmentTransaction) {
    }

    /**
     * Reads the books grouped by category.
     */
    fun processLibrary(booksResponse: BooksByCategoryWithAggregates): Any {
        // Returns Any, so callers must cast to use the grouped books.
        return booksResponse.booksByCategory
    }
}
