/*
 * Branding data: optional colors, angle and text color, plus a required logo and banner text.
 */
package branding

data class DalraVanConfigurationEntity(
    val colors: List<String>?,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String
)
