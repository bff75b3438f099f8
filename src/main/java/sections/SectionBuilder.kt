/*
 * Builds a library item's section list when called. Consecutive pages sharing a non-empty section
 * name form one section that runs from its first to its last page. A section is selected when
 * downloadMode falls within its page index range. If no page has a name, each page becomes its own
 * section.
 */
package sections

import app.article.Section2
import app.client.TagRepository
import app.library.LibraryItem
import java.util.concurrent.Callable

class SectionBuilder(private val source: TagRepository) : Callable<List<Section2>> {
    override fun call(): List<Section2> {
        val data = ArrayList<Section2>()
        val libraryItem = source.config as LibraryItem
        var currentSection: Section2? = null
        for (page in libraryItem.articleIndex!!.getPages(false)!!) {
            if (currentSection != null && currentSection.startPage.sectionName == page.sectionName) {
                currentSection.endPage = page
                // Recomputed as each page extends the section: with start index 3 and downloadMode
                // 5, page 4 gives false, page 5 gives true, and later pages keep it true.
                currentSection.isSelected = !(currentSection.startPage.index > libraryItem.downloadMode || libraryItem.downloadMode > page.index)
            } else {
                // A page with an empty name starts no section and leaves currentSection as it was,
                // so a later page with the earlier name still extends the earlier section.
                if (page.sectionName.length > 0) {
                    currentSection = Section2(page)
                    currentSection.isSelected = !(page.index > libraryItem.downloadMode || libraryItem.downloadMode > page.index)
                    data.add(currentSection)
                }
            }
        }
        // no named sections: one section per page
        if (data.isEmpty()) {
            for (page in libraryItem.articleIndex!!.getPages(false)!!) {
                val section1 = Section2(page)
                section1.isSelected = !(page.index > libraryItem.downloadMode || libraryItem.downloadMode > page.index)
                data.add(section1)
            }
        }
        // Returns a list that callers cannot modify through the List interface.
        return data.toList()
    }

}
