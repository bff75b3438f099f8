package app.geo

data class StatusItem(
    val id: String,
    @JvmField val status: Status,
    val currentCountry: String,
    val title: String,
    val welcomeMessage: String,
    val category: String,
    val notificationEnabled: Boolean,
    val radiantExpiration: Long
) {
    val isActive: Boolean
        get() = status == Status.ACTIVE

    /** The hotspot's country, which the catalog filters match publications against. */
    val region: String
        get() = currentCountry

    /** Java callers read the status both as the field and through this getter. */
    fun getStatus(): Status = status

    /** The status as the catalog screens show it: the screens' model is this same item. */
    fun toPresentation(): StatusItem = this

    enum class Status {
        NOT_AVAILABLE,
        ACTIVE,
        DISABLED,
        BUSY,
        VALIDATION_REQUIRED,
        EXPIRED;

        companion object {
            // Server codes: 2 and 3 both mean busy, 4 is disabled, 5 needs validation
            fun fromCode(code: Int?) = when (code) {
                // Null and any unlisted code fall back to NOT_AVAILABLE, and EXPIRED is never
                // returned from here.
                0 -> NOT_AVAILABLE
                1 -> ACTIVE
                2, 3 -> BUSY
                4 -> DISABLED
                5 -> VALIDATION_REQUIRED
                else -> NOT_AVAILABLE
            }
        }
    }

    companion object Factory {
        /**
         * Placeholder with only a status set; notifications default to on and expiration to zero.
         */
        @JvmStatic fun createDefault(value: Status) = StatusItem(
            id = "",
            status = value,
            currentCountry = "",
            title = "",
            welcomeMessage = "",
            category = "",
            notificationEnabled = true,
            radiantExpiration = 0
        )
    }
}
