/*
 * Names a publication's publisher by id, with a name that may be absent.
 */
package app.db.entity

data class PublicationPublisherEntity(
    val id: Long,
    val name: String?,
)
