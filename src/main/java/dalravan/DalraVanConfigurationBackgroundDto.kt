/*
 * Gson model of a banner background, holding either a gradient or a single color.
 */
package dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationBackgroundDto(
    @SerializedName("Gradient") var gradient: DalraVanConfigurationGradientDto?,
    @SerializedName("Color") var color: String?
)
