/*
 * Enumerates ad placements, each with the lowercase string AdUnit.toJson writes as "placement".
 */
package ads

enum class AdPlacement(val placement: String) {
    HOME("home"),
    EXPLORE("explore"),
    DOWNLOADED("downloaded"),
    ORDER("order"),
    PAGE_0("page0"),
    PAGE_N1("pagenplus1"),
    ARTICLE("article"),
    FIRST_ARTICLE("firstarticle");

    companion object

}
