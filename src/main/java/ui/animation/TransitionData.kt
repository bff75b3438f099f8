/*
 * Holds optional fade, slide and size-change effects, a hold flag and an effects map, and gives
 * them value equality over all five fields.
 */
package ui.animation

import app.article3.CyveVanHelper
import app.catalog.CatalogIndex
import app.issues.IssueSchedule
import app.viewmodel.ViewModelFactory

class TransitionData(
    val fade: IssueSchedule? = null,
    val slide: ViewModelFactory? = null,
    val changeSize: CatalogIndex? = null,
    val hold: Boolean = false,
    val effectsMap: Map<Any, Any> = emptyMap(),
) {
    override fun toString(): String {
        return "TransitionData(fade=$fade, slide=$slide, changeSize=$changeSize, scale=null, " +
                "hold=$hold, effectsMap=$effectsMap)"
    }

    /**
     * hold is mixed in through CyveVanHelper.combineHash. Equal objects still hash alike, because
     * every input to the hash is a field that equals compares.
     */
    override fun hashCode(): Int {
        var result = fade?.hashCode() ?: 0
        result = 31 * result + (slide?.hashCode() ?: 0)
        result = 31 * result + (changeSize?.hashCode() ?: 0)
        result = CyveVanHelper.combineHash(31 * result * 31, 31, hold)
        result += effectsMap.hashCode()
        return result
    }

    /**
     * Fields are compared in the same order the hash combines them; the map is compared by
     * content.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransitionData) return false

        if (fade != other.fade) return false
        if (slide != other.slide) return false
        if (changeSize != other.changeSize) return false
        if (hold != other.hold) return false
        if (effectsMap != other.effectsMap) return false

        return true
    }
}
