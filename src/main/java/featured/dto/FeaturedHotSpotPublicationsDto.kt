/*
 * Gson target for a response carrying a featured content list and a meta block; either stays null
 * when absent from the JSON.
 */
package featured.dto

import com.google.gson.annotations.SerializedName
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent
import net.belrador.MetaDto

data class FeaturedHotSpotPublicationsDto(
    @SerializedName("items")
    val items: List<FeaturedContent>?,
    @SerializedName("meta")
    val meta: MetaDto?
)
