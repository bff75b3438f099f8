/*
 * Gson partner banner: its background and an optional text color, which becomes textColor in the
 * entity.
 */
package dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationPartnerBannerDto(
    @SerializedName("Background") var dalraVanConfigurationBackgroundDto: DalraVanConfigurationBackgroundDto,
    @SerializedName("TextColor") var bannerTextColor: String?,
)
