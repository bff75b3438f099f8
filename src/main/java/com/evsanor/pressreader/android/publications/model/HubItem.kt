/*
 * Defines every kind of entry a publications hub list can show, from publications, featured
 * documents, categories, filters and articles to banners, puzzles and headers, as one sealed
 * hierarchy. The companion's buildBannerList reads shared services from AppContainer.instance,
 * works out which banner kinds apply, and then walks the configured order codes, appending one
 * entry per matching code. The caller supplies eligibility results and content lists, and receives
 * a fresh mutable list.
 */
package com.evsanor.pressreader.android.publications.model

import app.books2.BookItem
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import app.di5.AppContainer
import catalog4.DocumentState
import app.catalog.filter.FilterItem
import puzzles2.GameIssueDto
import puzzles2.GameStatus
import app.trial.EligibilityResult

sealed class HubItem {

    data class Newspaper(
        val newspaper: Publication2,
        val showTitle: Boolean = true,
        val showDate: Boolean = true,
        val showDownload: Boolean = true,
        val monthYearDateFormat: Boolean = false
    ) : HubItem()

    data class FeaturedContent(
        val content: DocumentState
    ) : HubItem()

    data class FeaturedDocumentItem(
        val document: FeaturedDocument
    ) : HubItem()

    object FeaturedPlaceholder : HubItem()

    data class Category(
        val category: catalog3.Category
    ) : HubItem()

    data class NewspaperFilter(
        val filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter
    ) : HubItem()

    data class Article(
        val article: app.article.Article
    ) : HubItem()

    data class Filter(
        val filter: FilterItem
    ) : HubItem()

    data class Text(
        val text: String
    ) : HubItem()

    object Loader : HubItem()

    object GiftBanner : HubItem()

    object TrialBanner : HubItem()

    object OpenOnboardingBanner : HubItem()

    data class SingleBook(
        val book: BookItem
    ) : HubItem()

    /**
     * Not a data class, so two BooksBanner instances with equal book lists are still unequal under
     * equals, which compares identity.
     */
    class BooksBanner(
        val booksForBanner: List<BookItem>
    ) : HubItem()

    /**
     * Like BooksBanner, equality here is by identity, not by the gameTitles content.
     */
    class PuzzlesBanner(
        val gameTitles: List<GameTitleDto>
    ) : HubItem()

    object AdBanner : HubItem()

    data class BrazeBanner(
        val id: String,
        val title: String,
        val description: String,
        val actionUrl: String?,
        val actionTitle: String?,
        val imageUrl: String
    ) : HubItem()

    data class Puzzle(
        val gameTitle: GameTitleDto,
        val issue: GameIssueDto?,
        val issueState: GameStatus?
    ) : HubItem()

    object ServiceSelectionHeader : HubItem()

    object AutoDownloadHeader : HubItem()

    object DalraVan : HubItem()

    object Sorting : HubItem()

    object Calendar : HubItem()

    companion object {
        // Returns a new list that is empty unless at least one of the gate flags below is true.
        // The optional puzzle and Braze inputs default to none, so callers that omit them never
        // get those banners.
        fun buildBannerList(
            hasFineLocationPermission: Boolean,
            requestPermissionForGiftBanner: Boolean,
            booksForBanner: List<BookItem>?,
            trialBannerEligibilityResponse: EligibilityResult?,
            openOnboardingBannerEligibilityResponse: EligibilityResult?,
            puzzlesForBanner: List<GameTitleDto>? = null,
            brazeCards: List<BrazeBanner> = emptyList(),
        ): MutableList<HubItem> {
            val translator = AppContainer.instance.serviceLocator
            val eventsManager = AppContainer.instance.serviceLocatorOrNull
            val ratingProvider = AppContainer.instance.ratingProvider
            val appConfig = AppContainer.instance.appConfiguration

            val bannersList = mutableListOf<HubItem>()

            // True only when the service is unreachable, the translator exists and is ready, and
            // either eligibility response reports eligible. It only opens the gate below, and no
            // banner code reads it directly.
            val isOffline =
                !AppContainer.instance.serviceReachability.isServiceAvailable() &&
                        translator != null && translator.isReady() &&
                        ((trialBannerEligibilityResponse != null && trialBannerEligibilityResponse.isEligible()) ||
                                (openOnboardingBannerEligibilityResponse != null && openOnboardingBannerEligibilityResponse.isEligible()))

            val locationService = AppContainer.instance.locationService
            // All five conditions must hold. For example, a user who already granted fine location
            // never gets the gift banner.
            val shouldOfferGiftBanner =
                locationService.wifiScanEnabled &&
                        !hasFineLocationPermission &&
                        requestPermissionForGiftBanner &&
                        !locationService.isTrackingActive() &&
                        !appConfig.appMode.enabled

            val hasBooks = !booksForBanner.isNullOrEmpty()
            val hasPuzzles = !puzzlesForBanner.isNullOrEmpty()
            val hasBrazeCards = brazeCards.isNotEmpty()

            // Acts as a gate. Online, with only the trial eligible and no books, puzzles, Braze
            // cards or gift offer, nothing passes and the list stays empty.
            if (isOffline || shouldOfferGiftBanner || hasBooks || hasPuzzles || hasBrazeCards) {
                // Banner order is configured as a comma-separated list of banner codes
                val banners = AppContainer.instance.appConfiguration.publicationsHubBannersSettings.bannerOrder
                    .split(",").toTypedArray()
                // Output order follows the configured codes. For "3,0" the books banner comes
                // before the gift banner. Codes that match no branch are ignored, and a repeated
                // code adds its banner again. Matching is exact, so " 1" with a space is skipped.
                for (item in banners) {
                    when (item) {
                        "0" -> if (shouldOfferGiftBanner) bannersList.add(GiftBanner)
                        "1" -> if (eventsManager?.isReady() == true && trialBannerEligibilityResponse?.isEligible() == true) {
                            bannersList.add(TrialBanner)
                        }
                        "2" -> if (ratingProvider?.isReady() == true && openOnboardingBannerEligibilityResponse?.isEligible() == true) {
                            bannersList.add(OpenOnboardingBanner)
                        }
                        "3" -> if (hasBooks) {
                            booksForBanner?.let { bannersList.add(BooksBanner(it)) }
                        }
                        "4" -> if (hasBrazeCards) {
                            // Each Braze card becomes its own entry, keeping the order of the
                            // input list.
                            bannersList.addAll(brazeCards)
                        }
                        "5" -> if (hasPuzzles) {
                            puzzlesForBanner?.let { bannersList.add(PuzzlesBanner(it)) }
                        }
                    }
                }
            }

            // The list is returned as mutable, so callers can add further entries.
            return bannersList
        }
    }
}
