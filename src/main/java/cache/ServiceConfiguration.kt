/*
 * Gson model of service settings: a nullable default flag and a nullable String-keyed map of
 * EventConfiguration.
 */
package cache

import com.google.gson.annotations.SerializedName

data class ServiceConfiguration(
    @SerializedName("defaultEnabled")
    val defaultEnabled: Boolean?,
    @SerializedName("events")
    val events: HashMap<String, EventConfiguration>?,
)
