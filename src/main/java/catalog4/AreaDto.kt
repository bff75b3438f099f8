/*
 * Holds a Gson-parsed rectangle and converts it through toArea into the domain Area, passing x, y,
 * width and height unchanged.
 */
package catalog4

import catalog4.DocumentState.Document2.Format.Area
import com.google.gson.annotations.SerializedName

class AreaDto(
    @SerializedName("x")
    private val x: Double,
    @SerializedName("y")
    private val y: Double,
    @SerializedName("width")
    private val width: Double,
    @SerializedName("height")
    private val height: Double
) {
    fun toArea(): Area =
        Area(x, y, width, height)
}
