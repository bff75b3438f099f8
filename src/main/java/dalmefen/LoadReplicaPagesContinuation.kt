/*
 * Builds the page regions and page labels for a library item's issue, then publishes both, along
 * with the issue, on the main dispatcher. The issue comes from the item or from Issue.from. When
 * there are no pages, both lists are empty. In portrait, each page gives one region list and one
 * label. In landscape, the first page stands alone. After it, two pages are paired into a spread
 * when both have a positive width, and any other page stays single, so regions and labels get one
 * entry per spread or page. Only the three assignments run on Main, and they run in one block.
 */
package dalmefen

import app.article.IssueLayout as Issue
import app.library.LibraryItem
import app.replica.PageInfo
import app.replica.PageRegion
import app.text.util.DeviceInfo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DalmeFenViewModel.loadReplicaPages(libraryItem: LibraryItem) {
    val issue = libraryItem.issue ?: Issue.from(libraryItem)
    val pages = issue?.getPages(false)

    // In landscape, following pages are joined into spreads; each page's regions get its share of the width
    val regions: ImmutableList<ImmutableList<PageRegion>> = when {
        pages == null -> persistentListOf()
        // In landscape, an empty page list gives no regions, and the first page is never paired.
        DeviceInfo.isLandscape(context) -> if (pages.isNotEmpty()) {
            buildList<ImmutableList<PageRegion>> {
                add(pages.getOrNull(0)?.let { PageRegions.of(it) } ?: persistentListOf())
                var index = 1
                while (index < pages.size) {
                    val page = pages.getOrNull(index) ?: break
                    val nextIndex = index + 1
                    val nextPage = pages.getOrNull(nextIndex)
                    // A missing or non-positive width on either page stops pairing, so no split is
                    // computed from a zero width.
                    val width = page.size?.width?.takeIf { it > 0f }
                    val nextWidth = nextPage?.size?.width?.takeIf { it > 0f }
                    if (nextPage != null && width != null && nextWidth != null) {
                        // For example, widths of 600 and 400 give a split of 0.6. The left page's
                        // regions are scaled into 0 to 0.6 and the right page's into 0.6 to 1.
                        val split = width.toFloat() / (nextWidth + width)
                        val left = PageRegions.of(page).map { PageRegions.scale(it, 0f, split) }
                        val right = PageRegions.of(nextPage).map { PageRegions.scale(it, split, 1f) }
                        add((left + right).toImmutableList())
                        index += 2
                        continue
                    }
                    // A page that cannot be paired is added alone, and the loop moves on by one
                    // page, so the next page may still pair with the page after it.
                    add(PageRegions.of(page))
                    index = nextIndex
                }
            }.toImmutableList()
        } else {
            persistentListOf()
        }
        else -> pages.map { PageRegions.of(it) }.toImmutableList()
    }

    val labels: ImmutableList<PageInfo> = if (pages != null) {
        val landscape = DeviceInfo.isLandscape(context)
        when {
            pages.isEmpty() -> persistentListOf()
            landscape -> buildList<PageInfo> {
                val firstPage = pages[0]
                var section = firstPage.section ?: ""
                val firstLabel = firstPage.label ?: ""
                // The first entry always has position 0. Its label falls back to "1", and it
                // counts as a new section only when it has a section.
                add(PageInfo(section, 0, firstLabel.ifEmpty { "1" }, section.isNotEmpty()))
                if (section.isEmpty()) {
                    section = ""
                }
                var index = 1
                var position = 1
                var isNewSection = false
                while (index < pages.size) {
                    val page = pages.getOrNull(index) ?: break
                    // The pairing rule matches the one used for regions, so label entries line up
                    // with region entries.
                    val nextPage = pages.getOrNull(index + 1)?.takeIf { next ->
                        page.size?.width?.let { it > 0f } == true && next.size?.width?.let { it > 0f } == true
                    }
                    val pageSection = page.section ?: ""
                    // A page with no section keeps the current one and is never flagged. A flag is
                    // raised only by a non-empty section that differs from the current one.
                    if (pageSection.isNotEmpty() && pageSection != section) {
                        isNewSection = true
                    }
                    if (pageSection.isNotEmpty()) {
                        section = pageSection
                    }
                    // Spreads are labelled with both page labels, for example "12-13". A single
                    // page falls back to its index.
                    val label = if (nextPage != null) {
                        "${page.label ?: index}-${nextPage.label ?: (index + 1)}"
                    } else {
                        (page.label ?: "").ifEmpty { index.toString() }
                    }
                    // position counts entries rather than pages. Pages 0 to 4 give entries 0, then
                    // 1 for pages 1 and 2, then 2 for pages 3 and 4.
                    add(PageInfo(pageSection, position, label, isNewSection))
                    position++
                    index += if (nextPage != null) 2 else 1
                    isNewSection = false
                }
            }.toImmutableList()
            else -> {
                var currentSection = ""
                pages.mapIndexed { index, page ->
                    val section = page.section ?: ""
                    // A blank section leaves currentSection unchanged. So in A, blank, A only the
                    // first page is flagged.
                    val isNewSection = section.isNotEmpty() && section != currentSection
                    if (section.isNotEmpty()) {
                        currentSection = section
                    }
                    // In portrait, a page without a label gets its 1-based number, so index 2 is
                    // labelled "3", while the PageInfo position stays 2.
                    val label = (page.label ?: "").ifEmpty { (index + 1).toString() }
                    PageInfo(section, index, label, isNewSection)
                }.toImmutableList()
            }
        }
    } else {
        persistentListOf()
    }

    // The values are computed on the calling dispatcher. Only the issue and the state values are
    // set on Main.
    withContext(Dispatchers.Main) {
        this@loadReplicaPages.issue = issue
        pageRegions.value = regions
        pageLabels.value = labels
    }
}
