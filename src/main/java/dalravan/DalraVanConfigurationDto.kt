/*
 * Holds the top-level branding configuration read by Gson. toBannerModel flattens the nested
 * Style, PartnerBanner and Background objects into a single DalraVanConfigurationEntity.
 */
package dalravan

import branding.DalraVanConfigurationEntity
import com.google.gson.annotations.SerializedName

data class DalraVanConfigurationDto(
    @SerializedName("Style") var style: DalraVanConfigurationStyleDto,
    @SerializedName("Logo") var logo: String,
    @SerializedName("BannerText") var bannerText: String
) {
    /**
     * Colors come from the gradient if there is one, otherwise the single color in a one-element
     * list, otherwise null. The angle comes only from the gradient, so a background with only a
     * color gives a null angle.
     */
    fun toBannerModel() = DalraVanConfigurationEntity(
        colors = style.dalraVanConfigurationPartnerBannerDto.dalraVanConfigurationBackgroundDto.gradient?.colors
            ?: style.dalraVanConfigurationPartnerBannerDto.dalraVanConfigurationBackgroundDto.color?.let {
                listOf(
                    it
                )
            },
        colorAngle = style.dalraVanConfigurationPartnerBannerDto.dalraVanConfigurationBackgroundDto.gradient?.angle,
        textColor = style.dalraVanConfigurationPartnerBannerDto.bannerTextColor,
        logoSvg = "https://cdn.example/imageserver/v1/image/${logo}",
        bannerText = bannerText
    )
}
