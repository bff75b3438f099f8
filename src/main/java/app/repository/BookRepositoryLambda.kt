package app.repository

import app.books2.BookContributor
import app.books2.BookPagedResult
import app.books2.BookSection
import app.catalog.cache.PublicationsSearchViewModel2
import app.data.ProfileRequests
import app.ui2.Resource
import branding.NotificationTitlesEntity
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import hotspot.HotspotWelcomeViewModel
import hotspot.WelcomeState

/**
 * kind selects the branch and fixes the types expected in input, extra and owner.
 */
class BookRepositoryLambda(
    val kind: Int,
    val extra: Any?,
    val owner: Any?,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any {
        return when (kind) {
            0 -> {
                // True searches the catalog with no query and owner's filter; false emits an empty
                // paged result.
                if (input as Boolean) {
                    (extra as DefaultBooksRepository).searchCatalog(null, 20, owner as NewspaperFilter)
                }
                else {
                    io.reactivex.Single.just(BookPagedResult(null, null, null))
                }
            }
            1 -> {
                input as BookPagedResult
                // extra must be non-null here; a null contributor throws.
                val contributor = (extra as BookContributor?)!!
                BookSection.ContributorSection(
                    listingCategory = contributor,
                    books = input.getItemsOrEmpty(),
                    continuationToken = input.getContinuationToken(),
                    moreFilter = owner as NewspaperFilter,
                )
            }
            2 -> {
                val viewModel = extra as PublicationsSearchViewModel2
                // Clears the pending state only if it is still the one this call was made for.
                if (viewModel.state.value == owner) {
                    val state = viewModel.state
                    val current = state.value
                    state.setValue(current?.let { Resource.copyWith(it, "", true) })
                }
                Unit
            }
            else -> {
                // Success decides the state; a successful null entity still gives Default with
                // empty texts and no logo.
                input as ProfileRequests.ExternalIdPayload?
                val result = extra as Result<NotificationTitlesEntity?>
                val viewModel = owner as HotspotWelcomeViewModel
                if (result.isSuccess) {
                    result.getOrNull().let {
                        val title = it?.welcomeMessageTitle ?: ""
                        val expirationDate = it?.complimentaryAccess ?: ""
                        val validMessage = it?.complimentaryAccessRemainingTime ?: ""
                        val message = it?.welcomeMessageBody ?: ""
                        val logo = it?.logo
                        // On success input must be non-null, or this throws.
                        viewModel.setState(WelcomeState.Default(title, validMessage, expirationDate, message, logo, input!!))
                    }
                }
                else {
                    // Any failure closes with the generic error message.
                    viewModel.setState(WelcomeState.CloseWithGenericErrorMessage)
                }
                Unit
            }
        }
    }
}
