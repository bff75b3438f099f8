/*
 * Dispatches on kind to one of three callbacks, casting the untyped first and second fields to the
 * types that branch expects. A kind that does not match its arguments fails with a
 * ClassCastException at the first cast. Kind 0 turns a receipt-check response into the payment
 * view model's progress state, and acknowledges the purchase only when its receipt is marked
 * processed. Kind 1 runs a query on the given connection and maps each row to a Publication2 with
 * a nested masthead, latest issue and publisher. The remaining branch posts a failed favorite
 * status and an error message to the hub view model.
 */
package app.subscription

import app.bus.EventBus
import app.quasalio.DqErrorResult
import app.quasalio.DqResponse
import app.quasalio.DqSuccessResult
import app.events.Emitter
import masthead.local.MastheadLocalDto
import entity.LatestIssue
import entity.Publication2
import entity.Publisher
import publications.hub.HubViewModel2
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import app.ui2.ErrorResult
import app.ui2.SuccessResult
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication
import com.evsanor.pressreader.android.publications.model.FavoriteStatus

/**
 * Kind 0 handles the receipt check of a purchase, kind 1 reads publications from the database,
 * any other kind reports a failed favorite update.
 */
class DataTaskFunction(
    val kind: Int,
    val first: Any?,
    val second: Any?
) :
    Function1<Any?, Any?> {
    /**
     * Returns the list of publications for kind 1 and Unit otherwise; obj is the DqResponse for
     * kind 0, the open SQLiteConnection for kind 1, and unused in the last branch.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val result = obj as DqResponse
                val paymentViewModel = first as PaymentViewModel
                val progressState = paymentViewModel.progressState
                val response = result.response
                // An error response maps straight to ErrorResult carrying its exception; every
                // other response goes on to the receipt check.
                val state = if (response is DqErrorResult) {
                    ErrorResult(response.exception)
                } else {
                    // This cast is safe, so a response that is neither error nor success leaves
                    // success null. isProcessed is then null too, and the state ends as
                    // ErrorResult.
                    val success = response as? DqSuccessResult
                    val purchase = second as Purchase
                    // Takes the first child of the receipts element whose product-id equals the
                    // purchase's first product id, and reads its is-processed attribute from that
                    // child.
                    val isProcessed: String? = success
                        ?.xml?.getChild("receipts")
                        ?.children?.firstOrNull {
                            it.getAttribute("product-id") == purchase.products.firstOrNull()
                        }?.getAttribute("is-processed")
                    // The comparison is exact and case-sensitive: true, TRUE or no matching
                    // receipt all give ErrorResult(Throwable()), which carries no message.
                    if (isProcessed == "True") {
                        // The Emitter event goes out on the shared bus before the acknowledgement
                        // call is made.
                        EventBus.instance.post(Emitter())
                        val successState = SuccessResult((result.response as? DqSuccessResult)?.xml)
                        // The outcome of the acknowledgement is delivered to a PaymentAction of
                        // kind 0 that holds this view model and the same purchase.
                        paymentViewModel.billingService.acknowledgePurchase(
                            purchase,
                            PaymentAction(0, paymentViewModel, purchase)
                        )
                        successState
                    } else {
                        ErrorResult(Throwable())
                    }
                }
                // The chosen state is published once, after the bus post and the acknowledgement
                // call in the success case.
                progressState.setValue(state)
                return Unit
            }
            1 -> {
                // first is the SQL text and second the bind arguments. The finally block closes
                // the statement whether mapping succeeds or throws.
                val statement = (obj as SQLiteConnection).prepare(first as String)
                val args = second as List<*>?
                try {
                    // With no argument list, parameter 1 is bound to NULL. Otherwise the arguments
                    // bind from index 1 upward, since SQLite parameters are 1-based: ["a", null]
                    // binds text a at 1 and NULL at 2.
                    if (args == null) {
                        statement.bindNull(1)
                    } else {
                        var index = 1
                        for (arg in args) {
                            if (arg == null) {
                                statement.bindNull(index)
                            } else {
                                // Every non-null argument must be a String; any other type throws
                                // ClassCastException, and the statement is still closed.
                                statement.bindText(index, arg as String)
                            }
                            index++
                        }
                    }
                    // Column positions are resolved once by name before stepping.
                    // getColumnIndexOrThrow throws if the result lacks any of these names, so the
                    // query must project all of them, including the prefixed masthead, latestIssue
                    // and publisher columns.
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val cidIndex = getColumnIndexOrThrow(statement, "cid")
                    val typeIndex = getColumnIndexOrThrow(statement, "type")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val displayNameIndex = getColumnIndexOrThrow(statement, "displayName")
                    val issnIndex = getColumnIndexOrThrow(statement, "issn")
                    val alternateNamesIndex = getColumnIndexOrThrow(statement, "alternateNames")
                    val slugIndex = getColumnIndexOrThrow(statement, "slug")
                    val languageIndex = getColumnIndexOrThrow(statement, "language")
                    val isSupplementIndex = getColumnIndexOrThrow(statement, "isSupplement")
                    val isFreeIndex = getColumnIndexOrThrow(statement, "isFree")
                    val isSmartIndex = getColumnIndexOrThrow(statement, "isSmart")
                    val isVirtualIndex = getColumnIndexOrThrow(statement, "isVirtual")
                    val categoriesIndex = getColumnIndexOrThrow(statement, "categories")
                    val countriesIndex = getColumnIndexOrThrow(statement, "countries")
                    val rankIndex = getColumnIndexOrThrow(statement, "rank")
                    val displayNameLangIndex = getColumnIndexOrThrow(statement, "displayNameLang")
                    val countrySlugIndex = getColumnIndexOrThrow(statement, "countrySlug")
                    val shortDescriptionIndex = getColumnIndexOrThrow(statement, "shortDescription")
                    val shortDescriptionLangIndex = getColumnIndexOrThrow(statement, "shortDescriptionLang")
                    val fullDescriptionIndex = getColumnIndexOrThrow(statement, "fullDescription")
                    val fullDescriptionLangIndex = getColumnIndexOrThrow(statement, "fullDescriptionLang")
                    val prnIndex = getColumnIndexOrThrow(statement, "prn")
                    val maxBackIssuesIndex = getColumnIndexOrThrow(statement, "maxBackIssues")
                    val mediaIndex = getColumnIndexOrThrow(statement, "media")
                    val thumbnailUrlIndex = getColumnIndexOrThrow(statement, "thumbnailUrl")
                    val mastheadColorIndex = getColumnIndexOrThrow(statement, "mastheadcolorImage")
                    val mastheadWhiteIndex = getColumnIndexOrThrow(statement, "mastheadwhiteImage")
                    val latestIssueIdIndex = getColumnIndexOrThrow(statement, "latestIssueid")
                    val latestIssueCidIndex = getColumnIndexOrThrow(statement, "latestIssuecid")
                    val latestIssueKeyIndex = getColumnIndexOrThrow(statement, "latestIssuekey")
                    val latestIssueDateIndex = getColumnIndexOrThrow(statement, "latestIssueissueDate")
                    val latestIssueVersionIndex = getColumnIndexOrThrow(statement, "latestIssueversion")
                    val latestIssuePageHeightIndex = getColumnIndexOrThrow(statement, "latestIssuepageHeight")
                    val latestIssuePageWidthIndex = getColumnIndexOrThrow(statement, "latestIssuepageWidth")
                    val publisherIdIndex = getColumnIndexOrThrow(statement, "publisherid")
                    val publisherNameIndex = getColumnIndexOrThrow(statement, "publishername")
                    val publications = ArrayList<Publication2>()
                    // Each step() moves to the next row and returns false after the last one, so
                    // an empty result returns an empty list.
                    while (statement.step()) {
                        // id is read with no NULL check, while the nullable text and number
                        // columns below become null when their column is NULL.
                        val id = statement.getLong(idIndex)
                        val cid = if (statement.isNull(cidIndex)) null else statement.getText(cidIndex)
                        val type = if (statement.isNull(typeIndex)) null else statement.getText(typeIndex)
                        val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                        val displayName = if (statement.isNull(displayNameIndex)) null else statement.getText(displayNameIndex)
                        val issn = if (statement.isNull(issnIndex)) null else statement.getText(issnIndex)
                        val alternateNames = if (statement.isNull(alternateNamesIndex)) null else statement.getText(alternateNamesIndex)
                        val slug = if (statement.isNull(slugIndex)) null else statement.getText(slugIndex)
                        val language = if (statement.isNull(languageIndex)) null else statement.getText(languageIndex)
                        // Booleans are stored as integers and any non-zero value reads as true: 1
                        // gives true, 0 gives false.
                        val isSupplement = statement.getLong(isSupplementIndex).toInt() != 0
                        val isFree = statement.getLong(isFreeIndex).toInt() != 0
                        val isSmart = statement.getLong(isSmartIndex).toInt() != 0
                        val isVirtual = statement.getLong(isVirtualIndex).toInt() != 0
                        val categories = if (statement.isNull(categoriesIndex)) null else statement.getText(categoriesIndex)
                        val countries = if (statement.isNull(countriesIndex)) null else statement.getText(countriesIndex)
                        val rank = if (statement.isNull(rankIndex)) null else statement.getLong(rankIndex)
                        val displayNameLang = if (statement.isNull(displayNameLangIndex)) null else statement.getText(displayNameLangIndex)
                        val countrySlug = if (statement.isNull(countrySlugIndex)) null else statement.getText(countrySlugIndex)
                        val shortDescription = if (statement.isNull(shortDescriptionIndex)) null else statement.getText(shortDescriptionIndex)
                        val shortDescriptionLang = if (statement.isNull(shortDescriptionLangIndex)) null else statement.getText(shortDescriptionLangIndex)
                        val fullDescription = if (statement.isNull(fullDescriptionIndex)) null else statement.getText(fullDescriptionIndex)
                        val fullDescriptionLang = if (statement.isNull(fullDescriptionLangIndex)) null else statement.getText(fullDescriptionLangIndex)
                        val prn = if (statement.isNull(prnIndex)) null else statement.getText(prnIndex)
                        val maxBackIssues = if (statement.isNull(maxBackIssuesIndex)) null else statement.getLong(maxBackIssuesIndex).toInt()
                        val media = if (statement.isNull(mediaIndex)) null else statement.getText(mediaIndex)
                        val thumbnailUrl = if (statement.isNull(thumbnailUrlIndex)) null else statement.getText(thumbnailUrlIndex)
                        // The masthead is null only when both image columns are NULL. A row with
                        // just a color image still gets a MastheadLocalDto, whose white image is
                        // null.
                        val masthead = if (statement.isNull(mastheadColorIndex) && statement.isNull(mastheadWhiteIndex)) {
                            null
                        } else {
                            val colorImage = if (statement.isNull(mastheadColorIndex)) null else statement.getText(mastheadColorIndex)
                            val whiteImage = if (statement.isNull(mastheadWhiteIndex)) null else statement.getText(mastheadWhiteIndex)
                            MastheadLocalDto(colorImage, whiteImage)
                        }
                        // latestIssue is null only when all seven prefixed columns are NULL; a
                        // single non-null column is enough to build the object.
                        val latestIssue = if (statement.isNull(latestIssueIdIndex) &&
                            statement.isNull(latestIssueCidIndex) &&
                            statement.isNull(latestIssueKeyIndex) &&
                            statement.isNull(latestIssueDateIndex) &&
                            statement.isNull(latestIssueVersionIndex) &&
                            statement.isNull(latestIssuePageHeightIndex) &&
                            statement.isNull(latestIssuePageWidthIndex)
                        ) {
                            null
                        } else {
                            val issueId = statement.getLong(latestIssueIdIndex)
                            val issueCid = if (statement.isNull(latestIssueCidIndex)) null else statement.getText(latestIssueCidIndex)
                            val issueKey = if (statement.isNull(latestIssueKeyIndex)) null else statement.getText(latestIssueKeyIndex)
                            val issueDate = if (statement.isNull(latestIssueDateIndex)) null else statement.getLong(latestIssueDateIndex)
                            val issueVersion = if (statement.isNull(latestIssueVersionIndex)) null else statement.getLong(latestIssueVersionIndex).toInt()
                            val pageHeight = if (statement.isNull(latestIssuePageHeightIndex)) null else statement.getLong(latestIssuePageHeightIndex).toInt()
                            val pageWidth = if (statement.isNull(latestIssuePageWidthIndex)) null else statement.getLong(latestIssuePageWidthIndex).toInt()
                            LatestIssue(issueId, issueCid, issueKey, issueDate, issueVersion, pageHeight, pageWidth)
                        }
                        // Publisher follows the same rule with its two columns: it is built when
                        // either the id or the name is set.
                        val publisher = if (statement.isNull(publisherIdIndex) && statement.isNull(publisherNameIndex)) {
                            null
                        } else {
                            val publisherId = statement.getLong(publisherIdIndex)
                            val publisherName = if (statement.isNull(publisherNameIndex)) null else statement.getText(publisherNameIndex)
                            Publisher(publisherId, publisherName)
                        }
                        // Publication2 takes its values by position, and that order differs from
                        // the read order above: masthead comes after the four flags, and publisher
                        // after prn. A new column must therefore be placed by constructor order.
                        publications.add(
                            Publication2(
                                id, cid, type, name, displayName, issn, alternateNames, slug, language,
                                isSupplement, isFree, isSmart, isVirtual, masthead, categories, countries, rank,
                                latestIssue, displayNameLang, countrySlug, shortDescription, shortDescriptionLang,
                                fullDescription, fullDescriptionLang, prn, publisher, maxBackIssues, media, thumbnailUrl
                            )
                        )
                    }
                    // The return happens inside try, so the statement is closed only after every
                    // row has been copied into objects.
                    return publications
                } finally {
                    statement.close()
                }
            }
            else -> {
                // Runs for every kind other than 0 and 1; first must be a HubViewModel2 and second
                // a Publication.
                val hubViewModel = first as HubViewModel2
                val publication = second as Publication
                // Both flags are false and the title falls back to an empty string when the
                // publication has none.
                hubViewModel.favoriteStatus.postValue(FavoriteStatus(false, publication.title ?: "", false))
                // The message text comes from the error_contacting_server string resource, looked
                // up through the view model's resources provider.
                hubViewModel.errorMessage.postValue(hubViewModel.resourcesProvider.getString(R.string.error_contacting_server))
                return Unit
            }
        }
    }
}
