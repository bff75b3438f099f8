package account.device

import java.util.Date

/**
 * UI-facing device item.
 */
data class UiAccountDevice(
    @JvmField val activationNumber: String,
    @JvmField val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Date,
    val isCurrentDevice: Boolean
)
