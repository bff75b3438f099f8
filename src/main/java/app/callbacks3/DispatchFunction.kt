/*
 * Serves many unrelated callbacks through one object: kind picks the branch, target holds whatever
 * that branch acts on, and p1 is the callback's argument. The branches add search highlights to a
 * reader, forward tokens and events to view models, adjust fragment transactions, check query
 * responses, run a pending action once, or parse recommended tags from JSON. Kinds without a
 * branch of their own fall through to the JSON parser.
 */
package app.callbacks3

import android.content.Context
import androidx.fragment.app.FragmentTransaction
import app.article.Article
import feedback.FeedbackEmailSender
import app.client.TagRepository
import app.landalix.IssuesFetcher
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.events.ArticleEvent
import app.events.ServicePair
import publications.hub.HubViewModel
import app.navigation2.Navigator2.FragmentAnimation
import app.onboarding2.PublicationFeed
import app.palette.BookSearchResult
import payment.PaymentFragment
import app.repository.DefaultBooksRepository
import app.ui.dispatch.HomeFeedViewModel
import app.ui.dispatch.TokenAction
import app.ui2.Resource
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator
import kotlin.jvm.internal.Ref

/**
 * One callback object whose kind selects the branch; target and p1 must have the types that branch
 * casts to, or a ClassCastException is thrown. Most kinds return Unit, while 4, 11, 14 and the
 * default branch return a value.
 */
class DispatchFunction(
    val kind: Int,
    val target: Any?
) : (Any?) -> Any? {
    // Always sets kind 6, whatever kind is passed. Kind 6 (the books repository callback) is kept in
    // DispatchFunctionUnbuilt.kt and nothing here calls this constructor; here it reaches the default
    // branch.
    constructor(kind: Int, repository: DefaultBooksRepository) : this(6, repository as Any)

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val searchResult = p1 as BookSearchResult
                // Each search hit becomes one highlight; an empty result never casts target and
                // does nothing.
                for (entry in searchResult.result) {
                    val fragment = target as BookReaderFragment
                    val id = entry.id
                    val position = entry.searchQueryRelativePosition
                    val startLocation = Location(null, null, null, null, position, null)
                    val startLocator = Locator(entry.href, null, null, startLocation, null, null, null)
                    // The end offset is the start plus the query length, so a hit at 120 for a
                    // five-character query spans 120 to 125 within the same href.
                    val endLocation = Location(null, null, null, null, searchResult.query.length + position, null)
                    val endLocator = Locator(entry.href, null, null, endLocation, null, null, null)
                    // getColor yields an ARGB int, so an opaque 0xFF3366CC prints as ff3366cc and
                    // becomes #3366cc once its first two characters are cut.
                    val colorInt = androidx.core.content.ContextCompat.getColor(fragment.requireActivity(), R.color.highlight_link)
                    // Drop the alpha byte to get an #RRGGBB color
                    val color = "#" + Integer.toHexString(colorInt).substring(2)
                    val navigator = fragment.navigator
                    // Without a navigator the hit is skipped; after each added highlight the
                    // selection is cleared.
                    if (navigator != null) {
                        navigator.addHighlight(id, startLocator, endLocator, color)
                        navigator.clearSelection()
                    }
                }
                Unit
            }
            1 -> {
                (target as HomeFeedViewModel).onAction(TokenAction.OnLastTokenProvided(p1 as String))
                Unit
            }
            4 -> {
                val newPublications = p1 as List<Nothing>
                (target as PublicationFeed).publications.addAll(newPublications)
                // The same list is returned after it has been appended to the feed.
                newPublications
            }
            7 -> {
                (target as Runnable).run()
                Unit
            }
            8 -> {
                val event = p1 as ServicePair
                val issuesResponse = (target as PaymentFragment).issuesResponse
                if (issuesResponse != null) {
                    // Only the pair's first element, the service, is copied; without an issues
                    // response the event is dropped.
                    issuesResponse.service = event.first
                }
                Unit
            }
            10 -> {
                val attachment = p1 as FeedbackEmailSender.LogAttachment
                FeedbackEmailSender.sendFeedbackEmail(target as Context, attachment)
                Unit
            }
            // Compares display titles with ==, so two null titles count as equal.
            11 -> {
                (p1 as ArticleEvent).article.displayTitle == (target as Article).displayTitle
            }
            12 -> {
                val transaction = p1 as FragmentTransaction
                // A null animation leaves the transaction's animations unchanged.
                val animation = target as FragmentAnimation?
                if (animation != null) {
                    transaction.setCustomAnimations(animation.enter, animation.exit, animation.popEnter, animation.popExit)
                }
                Unit
            }
            14 -> {
                // Once past the check, the response is smart-cast to DqSuccessResult. Its xml is
                // parsed with a null second argument, and the parse result is returned.
                val response = (p1 as DqResponse).response
                // Any response that is not a success must be a DqErrorResult, whose exception is
                // rethrown to the caller; any other type fails the cast.
                if (response !is DqSuccessResult) {
                    throw (response as DqErrorResult).exception
                }
                (target as IssuesFetcher).parser.parseIapState(response.xml, null)
            }
            15 -> {
                // Only a success runs the action. Because the reference is cleared afterward, a
                // later success finds null and runs nothing.
                if (p1 is Resource.Success<*>) {
                    // Run the pending callback once and forget it
                    val pending = target as Ref.ObjectRef<(() -> Any?)?>
                    pending.element?.invoke()
                    pending.element = null
                }
                Unit
            }
            16 -> {
                (target as HubViewModel).buildHubItems()
                Unit
            }
            else -> {
                val element = p1 as JsonElement
                val list = ArrayList<Any?>()
                // A non-object element, or one without recommendedTags, yields an empty list,
                // never null.
                if (element.isJsonObject) {
                    val jsonObject = element.asJsonObject
                    if (jsonObject.has("recommendedTags")) {
                        val tags = jsonObject.get("recommendedTags").asJsonArray
                        // The parser fills the list in place; the cast changes only its static
                        // element type.
                        TagRepository.parseInterests(tags, list as ArrayList<com.evsanor.pressreader.android.core.onboarding.model.Interest>)
                    }
                }
                list
            }
        }
    }
}
