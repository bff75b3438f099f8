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

// Branches of BookRepositoryLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (book catalog search), 1 (contributor section page) and the else (hotspot welcome state); built: 2 (PublicationsSearchViewModel2)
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
