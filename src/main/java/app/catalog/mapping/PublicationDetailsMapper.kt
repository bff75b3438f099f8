/*
 * Converts an issue info DTO into an IssueInfoResult. Scalar fields are copied as they are, and
 * nested parts go through their to-conversion extensions. Masthead and cover image URLs are built
 * from the remote data source's base URLs.
 */
package app.catalog.mapping

import mapper.Mapper

import app.catalog.data.CatalogResourcesRemoteDataSource
import app.common.ImageUrls
import app.download.IssueInfoResult
import app.download.NewspaperInfo
import app.issue.dto.IssueInfoDto
import masthead.MastheadEntity

class PublicationDetailsMapper(private val remoteDataSource: CatalogResourcesRemoteDataSource) : Mapper<Any?, Any?>(9) {

    /**
     * Input that is not an IssueInfoDto throws a ClassCastException.
     */
    override fun H(o: Any?): Any = invoke(o as IssueInfoDto)

    /**
     * Sponsor is the only nested part treated as optional: a null sponsor stays null, while the
     * other nested parts are converted unconditionally.
     */
    fun invoke(from: IssueInfoDto): IssueInfoResult {
        // Both masthead thumbnails use the thumbnails base URL with a null middle argument, the
        // color image first and the white image second. The cover passes the issue key with a null
        // page, whereas CatalogItemMapper passes 1.
        return IssueInfoResult(
            category = from.category.toCategory(),
            sponsor = from.sponsor?.toSponsor(),
            isNewspaper = from.isMyNewspaper,
            issue = from.issue.toIssue(),
            backIssuesMaxCount = from.maxBackIssues,
            pagesCount = from.pagesCount,
            newspaper = NewspaperInfo(
                culture = from.newspaper.culture,
                isEnableSmart = from.newspaper.isEnableSmart,
                backgroundColor = from.newspaper.imageBackgroundColor,
                isoLanguage = from.newspaper.isoLanguage,
                name = from.newspaper.name,
                mastheadEntity = MastheadEntity(
                    ImageUrls.buildThumbnailUrl(remoteDataSource.thumbnailsBaseUrl(), null, from.newspaper.mastheads.colorImageId),
                    ImageUrls.buildThumbnailUrl(remoteDataSource.thumbnailsBaseUrl(), null, from.newspaper.mastheads.whiteImageId)
                )
            ),
            subscriptionsInfo = from.subscriptionsInfo.toSubscription(),
            slugs = from.slugs.toSlugs(),
            coverImageUrl = ImageUrls.buildPageUrl(remoteDataSource.pagesBaseUrl().value, from.issue.key, null)
        )
    }
}
