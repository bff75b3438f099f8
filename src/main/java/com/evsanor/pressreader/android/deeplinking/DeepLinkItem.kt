package com.evsanor.pressreader.android.deeplinking

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.io.Serializable

/**
 * A resolved deep link: the screen to open and what it opens with. Items travel in intent extras
 * ("openDeeplink"), so they are Serializable. showPopupOnMissingContent tells the screen to
 * explain when the linked content is not there.
 */
sealed class DeepLinkItem(open val showPopupOnMissingContent: Boolean = false) : Serializable {

    class Authorization(
        val username: String? = null,
        val password: String? = null,
        val serverUrl: String? = null,
        val provider: String? = null,
        val authKey: String? = null,
        val isNewUser: Boolean = false
    ) : DeepLinkItem()

    class CampaignLanding(val id: String?) : DeepLinkItem()

    class BooksList(override val showPopupOnMissingContent: Boolean = false) : DeepLinkItem(showPopupOnMissingContent)

    class BookDetails(val bookId: String?) : DeepLinkItem()

    class PublicationsList(
        val filter: NewspaperFilter?,
        override val showPopupOnMissingContent: Boolean = false
    ) : DeepLinkItem(showPopupOnMissingContent)

    class Search(val query: String?) : DeepLinkItem()

    class NewOrder(
        val cid: String?,
        val date: String?,
        val forceDownload: Boolean = false,
        val addToMyLibrary: Boolean = false,
        val reloadCatalog: Boolean = false
    ) : DeepLinkItem()

    class MyLibrary(
        val cid: String? = null,
        val date: String? = null,
        val autoDownload: Boolean = false,
        val addToMyLibrary: Boolean = false
    ) : DeepLinkItem()

    class Newsfeed(
        val key: String? = "TopNews",
        val section: Section2? = null,
        val sourceId: String? = null,
        val addToBackStack: Boolean = false
    ) : DeepLinkItem() {
        enum class Section2 {
            TopStories
        }
    }

    class PublicationsCatalog(
        val mode: NewspaperFilter.FilterMode? = null,
        val countryCode: String? = null,
        val region: String? = null,
        val publicationType: String? = null,
        val languageIsoCode: String? = null,
        val category: String? = null,
        val reloadCatalog: Boolean = false,
        val sequence: List<String> = emptyList()
    ) : DeepLinkItem()

    class MyPublications(override val showPopupOnMissingContent: Boolean = false) : DeepLinkItem(showPopupOnMissingContent)

    class WebPage(val url: String?) : DeepLinkItem()

    class Reader(val itemId: String?) : DeepLinkItem()

    class StartTrial(val trialPath: String?) : DeepLinkItem()

    class IapPurchase(val productId: String?) : DeepLinkItem()

    class Gift(val bookmarkId: String?, val campaignId: String?, val cid: String?) : DeepLinkItem()

    class PublicationsWithDocument(val documentId: String?) : DeepLinkItem()

    class CyveVan(
        val search: String?,
        val northEastLat: Double?,
        val northEastLng: Double?,
        val southWestLat: Double?,
        val southWestLng: Double?
    ) : DeepLinkItem()

    class ArticleDetails(val articleId: String?) : DeepLinkItem()

    class Games : DeepLinkItem()

    class HotSpot(val spotId: String?) : DeepLinkItem()

    /** The accounts screen (the signed-in services and their profiles), opened from the navigation bar's profile row. */
    class Accounts : DeepLinkItem()

    /** The settings screen, opened from the navigation bar's settings row. */
    class Settings : DeepLinkItem()
}
