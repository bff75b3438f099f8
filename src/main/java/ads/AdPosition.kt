/*
 * Enumerates ad positions, with the string AdUnit.toJson writes as "position".
 */
package ads

enum class AdPosition(val position: String) {
    TOP("top"),
    TOPFIXED("topfixed"),
    INLINE("inline"),
    BOTTOM("bottom"),
    INTERSTITIAL("interstitial");

    companion object

}
