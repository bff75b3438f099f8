package catalog.publications

import app.db.entity.PublicationEntity
import app.db.entity.PublicationLatestIssueEntity
import app.db.entity.PublicationPublisherEntity
import app.db.entity.PublicationType
import entity.LatestIssue
import entity.Publication2
import entity.Publisher
import masthead.MastheadEntity
import masthead.local.MastheadLocalDto
import java.util.Date

/**
 * Converts publications between their domain form and the rows stored locally. The row keeps the
 * type by name and its lists (alternate names, category ids, countries) comma-joined.
 */
class PublicationItemLocalDtoMapper {

    fun toLocalDto(item: PublicationEntity): Publication2 = Publication2(
        item.id,
        item.cid,
        item.type.type,
        item.name,
        item.displayName,
        item.issn,
        item.alternateNames?.joinToString(","),
        item.slug,
        item.language,
        item.isSupplement,
        item.isFree,
        item.isSmart,
        item.isVirtual,
        item.mastheads?.let { MastheadLocalDto(it.colorImage, it.whiteImage) },
        item.categories?.joinToString(","),
        item.countries?.joinToString(","),
        item.rank,
        item.latestIssue?.let {
            LatestIssue(it.id, it.cid, it.key, it.issueDate?.time, it.version, it.pageHeight, it.pageWidth)
        },
        item.displayNameLang,
        item.countrySlug,
        item.shortDescription,
        item.shortDescriptionLang,
        item.fullDescription,
        item.fullDescriptionLang,
        item.prn,
        item.publisher?.let { Publisher(it.id, it.name) },
        item.maxBackIssues,
        item.media,
        item.thumbnailUrl,
    )

    fun toLocalDtos(items: List<PublicationEntity>): ArrayList<Publication2> = items.mapTo(ArrayList()) { toLocalDto(it) }

    fun toLocalItems(items: List<PublicationEntity>): ArrayList<Publication2> = toLocalDtos(items)

    fun toEntity(row: Publication2): PublicationEntity = PublicationEntity(
        id = row.id,
        cid = row.cid,
        type = PublicationType.values().firstOrNull { it.type.equals(row.type, true) } ?: PublicationType.NEWSPAPER,
        name = row.name,
        displayName = row.displayName,
        issn = row.issn,
        alternateNames = row.alternateNames?.split(",")?.filter { it.isNotEmpty() },
        slug = row.slug,
        language = row.language,
        isSupplement = row.isSupplement,
        isFree = row.isFree,
        isSmart = row.isSmart,
        isVirtual = row.isVirtual,
        mastheads = row.masthead?.let { MastheadEntity(it.colorImage, it.whiteImage) },
        categories = row.categories?.split(",")?.mapNotNull { it.trim().toLongOrNull() },
        countries = row.countries?.split(",")?.filter { it.isNotEmpty() },
        rank = row.rank,
        latestIssue = row.latestIssue?.let {
            PublicationLatestIssueEntity(it.id, it.cid, it.key, it.issueDate?.let { date -> Date(date) }, it.version, it.pageHeight, it.pageWidth)
        },
        displayNameLang = row.displayNameLang,
        countrySlug = row.countrySlug,
        shortDescription = row.shortDescription,
        shortDescriptionLang = row.shortDescriptionLang,
        fullDescription = row.fullDescription,
        fullDescriptionLang = row.fullDescriptionLang,
        prn = row.prn,
        publisher = row.publisher?.let { PublicationPublisherEntity(it.id, it.name) },
        maxBackIssues = row.maxBackIssues,
        media = row.media,
        thumbnailUrl = row.thumbnailUrl,
    )

    /**
     * Stored rows are converted; items already in domain form are kept as they are.
     */
    fun toEntities(items: List<*>): List<PublicationEntity> = items.mapNotNull {
        when (it) {
            is Publication2 -> toEntity(it)
            is PublicationEntity -> it
            else -> null
        }
    }

    fun toDtos(items: List<*>): List<PublicationEntity> = toEntities(items)
}
