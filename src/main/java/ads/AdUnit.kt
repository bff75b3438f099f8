/*
 * Models configured ad units: each carries a unit id, placement and position, and each subclass
 * adds its own settings and writes them into a Gson JsonObject. toString is fixed to the text of
 * toJson, so a subclass changes its printed form only by overriding toJson, and the base version
 * gives an empty object.
 */
package ads

import com.google.gson.JsonObject
import app.ui.compose.DispatchFunction

abstract class AdUnit(
    val unitId: String,
    val placement: AdPlacement,
    val position: AdPosition
) {
    /**
     * Final, so every unit prints as its JSON; a subclass that does not override toJson prints {}.
     */
    final override fun toString(): String = toJson().toString()

    open fun toJson(): JsonObject = JsonObject()

    class Banner(
        unitId: String,
        placement: AdPlacement,
        position: AdPosition
    ) : AdUnit(unitId, placement, position) {
        override fun toJson(): JsonObject =
            JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                addProperty("position", position.position)
            }
    }

    class Inline(
        unitId: String,
        placement: AdPlacement,
        position: AdPosition,
        val inlinePosition: Int
    ) : AdUnit(unitId, placement, position) {
        /**
         * Writes inlinePosition as a number after the three shared fields.
         */
        override fun toJson(): JsonObject =
            JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                addProperty("position", position.position)
                addProperty("inlinePosition", inlinePosition)
            }
    }

    class InterstitialAdUnit(
        unitId: String,
        placement: AdPlacement,
        position: AdPosition,
        val interstitialFirst: Int,
        val interstitialBetween: Int,
        val interstitialPerSession: Int,
        val interstitialSizes: List<Pair<Int, Int>>
    ) : AdUnit(unitId, placement, position) {
        override fun toJson(): JsonObject =
            JsonObject().apply {
                addProperty("unitId", unitId)
                addProperty("placement", placement.placement)
                addProperty("interstitialFirst", interstitialFirst)
                addProperty("interstitialBetween", interstitialBetween)
                addProperty("interstitialPerSession", interstitialPerSession)
                // Each size pair becomes text through DispatchFunction(6), and the pieces are
                // joined with commas into one string property; unlike the other two units,
                // position is not written.
                addProperty("interstitialSizes", interstitialSizes.joinToString(",", transform = { DispatchFunction(6)(it) as CharSequence }))
            }
    }

}
