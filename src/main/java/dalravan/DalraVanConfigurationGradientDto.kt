/*
 * Gson gradient: an integer angle and its list of color strings.
 */
package dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationGradientDto(
    @SerializedName("Angle") var angle: Int,
    @SerializedName("Colors") var colors: List<String>
)
