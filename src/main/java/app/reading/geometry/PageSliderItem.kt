/*
 * Holds one page's section name, display index, page name and first-in-section flag, with
 * equality, hashing and printing over all four fields.
 */
package app.reading.geometry

class PageSliderItem(
    val sectionName: String,
    val displayIndex: Int,
    val pageName: String,
    val isFirstInSection: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageSliderItem) return false

        // The Int is compared first, so mismatched indexes return before any string comparison.
        if (displayIndex != other.displayIndex) return false
        if (sectionName != other.sectionName) return false
        if (pageName != other.pageName) return false
        if (isFirstInSection != other.isFirstInSection) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from displayIndex, not the first constructor field; it only needs to
        // agree with equals.
        var result = displayIndex.hashCode()
        result = 31 * result + sectionName.hashCode()
        result = 31 * result + pageName.hashCode()
        result = 31 * result + isFirstInSection.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageSliderItem(displayIndex=$displayIndex, sectionName=$sectionName, pageName=$pageName, isFirstInSection=$isFirstInSection)"
    }
}
