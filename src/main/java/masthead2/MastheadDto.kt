/*
 * Gson-mapped masthead record holding colour and white image ids plus width and height. Every
 * field is nullable and defaults to null.
 */
package masthead2

import com.google.gson.annotations.SerializedName

data class MastheadDto(
    @field:SerializedName("ColorImageId") val colorImageId: String? = null,
    @field:SerializedName("WhiteImageId") val whiteImageId: String? = null,
    @field:SerializedName("Width") val width: Int? = null,
    @field:SerializedName("Height") val height: Int? = null
)
