/*
 * Wrapper holding the PartnerBanner section that toBannerModel reads.
 */
package dalravan

import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationStyleDto(
    @SerializedName("PartnerBanner") var dalraVanConfigurationPartnerBannerDto: DalraVanConfigurationPartnerBannerDto
)
