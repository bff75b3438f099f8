/*
 * Holds branding values: colors, an optional angle and text color, logo SVG and banner text.
 */
package config

data class DalraVanConfiguration(
    val colors: List<String>,
    val colorAngle: Int?,
    val textColor: String?,
    val logoSvg: String,
    val bannerText: String,
)
