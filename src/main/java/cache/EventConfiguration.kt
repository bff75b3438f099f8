/*
 * Gson model whose JSON key isEnabled maps to the enabled flag.
 */
package cache

import com.google.gson.annotations.SerializedName

data class EventConfiguration(
    @SerializedName("isEnabled")
    val enabled: Boolean,
)
