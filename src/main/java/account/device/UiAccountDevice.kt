package account.device

import java.util.Date

/**
 * UI-facing device item.
 */
data class UiAccountDevice(
    val activationNumber: String,
    val clientNumber: String,
    val clientName: String,
    val lastActiveAt: Date,
    val isCurrentDevice: Boolean
)
