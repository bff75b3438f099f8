/*
 * Converts a PublicationDto from the network into a PublicationEntity for the database. The
 * mapping method casts its untyped input and builds the latest-issue entity first. It then copies
 * the remaining fields and derives image URLs from the base URLs held by the injected
 * CatalogResourcesRemoteDataSource. The thumbnail URL depends on that latest-issue entity, so the
 * issue has to be built before the thumbnail step. No state is kept between calls apart from the
 * injected data source.
 */
package app.mapping

import androidx.datastore.preferences.protobuf.l_2
import app.network.dto.PublicationDto
import app.db.entity.PublicationEntity
import app.db.entity.PublicationLatestIssueEntity
import app.db.entity.PublicationPublisherEntity
import app.db.entity.PublicationType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import logging.Logger
import media.PublicationImageUrls
import masthead.MastheadEntity
import app.catalog.data.CatalogResourcesRemoteDataSource
import app.common.ImageUrls

class BookDetailsMapper(@JvmField val catalogResourcesRemoteDataSource: CatalogResourcesRemoteDataSource) :
    l_2<Any?, PublicationEntity>(9) {
    /**
     * Throws ClassCastException when the input is not a PublicationDto; a missing latest issue
     * leaves both latestIssue and thumbnailUrl null.
     */
    override fun H(o: Any?): PublicationEntity {
        val publication: PublicationDto = o as PublicationDto
        val latestIssue = publication.latestIssue?.let { issue ->
            PublicationLatestIssueEntity(
                issue.id,
                issue.cid,
                issue.key,
                issue.issueDate?.let { dateString ->
                    val isoDate: Date? = try {
                        // A fresh formatter is made for each parse. The quoted Z matches only a
                        // literal character, so the time is read in the formatter's default time
                        // zone, and a failure here is dropped without logging.
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).parse(dateString)
                    } catch (exception: ParseException) {
                        null
                    }
                    // Fall back to the compact UTC form when the ISO form does not parse
                    isoDate ?: run {
                        val sdf = SimpleDateFormat("yyyyMMdd", Locale.US)
                        // The compact form carries no zone, so it is pinned to UTC; only a failure
                        // of both forms is logged, and the issue then gets a null date.
                        sdf.timeZone = TimeZone.getTimeZone("UTC")
                        try {
                            sdf.parse(dateString)
                        } catch (e: ParseException) {
                            Logger.instance.log(e)
                            null
                        }
                    }
                },
                issue.version,
                issue.firstPage?.height,
                issue.firstPage?.width
            )
        }
        val id = publication.id
        val cid = publication.cid
        val typeName = publication.type
        // Unknown or missing types are treated as newspapers
        val type = PublicationType.values().firstOrNull { it.type.equals(typeName, ignoreCase = true) }
            ?: PublicationType.NEWSPAPER
        val title = publication.title
        val countryIso = publication.countryIso
        val languageIso = publication.languageIso
        val alternateTitles = publication.alternateTitles
        val slug = publication.slug
        val description = publication.description
        val isFree = publication.isFree
        val isRightToLeft = publication.isRightToLeft
        val hasSmartLayout = publication.hasSmartLayout
        val isSupplement = publication.isSupplement
        // Both masthead URLs use the same base URL and image id and differ only in the version
        // passed: the full version for the image and the thumbnail version for the thumbnail.
        val images = PublicationImageUrls(
            ImageUrls.imageUrl(
                catalogResourcesRemoteDataSource.imageBaseUrl,
                publication.image?.imageId,
                publication.image?.version
            ),
            ImageUrls.imageUrl(
                catalogResourcesRemoteDataSource.imageBaseUrl,
                publication.image?.imageId,
                publication.image?.thumbnailVersion
            )
        )
        val categoryIds = publication.categoryIds
        val supportedLanguages = publication.supportedLanguages
        val parentId = publication.parentId
        val edition = publication.edition
        val schedule = publication.schedule
        val subtitle = publication.subtitle
        val summary = publication.summary
        val homepageUrl = publication.homepageUrl
        val infoUrl = publication.infoUrl
        val regionCode = publication.regionCode
        val publisher = publication.publisher?.let { PublicationPublisherEntity(it.id, it.name) }
        val rank = publication.rank
        val sortName = publication.sortName
        // Built from the latest issue's key rather than the publication image, and only when a
        // latest issue exists.
        val thumbnailUrl = latestIssue?.let {
            ImageUrls.thumbnailUrl(catalogResourcesRemoteDataSource.thumbnailBaseUrl.value, it.key, null)
        }
        // The title fills both name and displayName, the single country code becomes a one-element
        // list or null, rank is widened to Long, isVirtual is always false, and fields with no
        // source in the DTO are left null.
        return PublicationEntity(
            id = id, cid = cid, type = type, name = title, displayName = title, issn = null, alternateNames = alternateTitles,
            slug = slug, language = languageIso, isSupplement = isSupplement, isFree = isFree, isSmart = hasSmartLayout,
            isVirtual = false, mastheads = MastheadEntity(images.imageUrl, images.thumbnailUrl), categories = categoryIds,
            countries = countryIso?.let { listOf(it) }, rank = rank?.toLong(), latestIssue = latestIssue, displayNameLang = null,
            countrySlug = null, shortDescription = summary, shortDescriptionLang = null, fullDescription = description,
            fullDescriptionLang = null, prn = null, publisher = publisher, maxBackIssues = null, media = null, thumbnailUrl = thumbnailUrl
        )

    }

}
