/*
 * Holds one publication as the database layer keeps it, and as a ContentItem it can go wherever
 * such items are accepted. The latest issue and the publisher are nested entity objects, and most
 * other fields may be null.
 */
package app.db.entity

import masthead.MastheadEntity

/**
 * As a data class, its equality and copy cover every field, including the nested lists.
 */
data class PublicationEntity(
    val id: Long,
    val cid: String,
    val type: PublicationType,
    val name: String?,
    val displayName: String?,
    val issn: String?,
    val alternateNames: List<String>?,
    val slug: String?,
    val language: String?,
    val isSupplement: Boolean,
    val isFree: Boolean,
    val isSmart: Boolean,
    val isVirtual: Boolean,
    val mastheads: MastheadEntity?,
    val categories: List<Long>?,
    val countries: List<String>?,
    val rank: Long?,
    val latestIssue: PublicationLatestIssueEntity?,
    val displayNameLang: String?,
    val countrySlug: String?,
    val shortDescription: String?,
    val shortDescriptionLang: String?,
    val fullDescription: String?,
    val fullDescriptionLang: String?,
    val prn: String?,
    val publisher: PublicationPublisherEntity?,
    val maxBackIssues: Int?,
    val media: String?,
    val thumbnailUrl: String?,
) : ContentItem
