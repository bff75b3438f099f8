package media

/** A publication's full image and its thumbnail, as catalog image URLs. */
data class PublicationImageUrls(val imageUrl: String?, val thumbnailUrl: String?)
