package masthead.local

/**
 * A publication's masthead images as saved in the catalog database: the colour one and the white one.
 */
data class MastheadLocalDto(
    @JvmField val colorImage: String?,
    @JvmField val whiteImage: String?
)
