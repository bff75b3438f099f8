/*
 * Builds an issue index from a library item's local layout when called in TYPE_LAYOUT mode, and
 * returns Unit for any other mode. The layout is loaded once and cached on the item, every page is
 * recorded by its index, and only pages with articles feed the section groups. Groups collect in a
 * LinkedHashMap and are then copied into the index's groups. An index that ends up with no group
 * is rejected with an exception.
 */
package app.issue

import app.article.IssueLayout
import app.article.Page
import app.articles.AppConfig
import app.data.ApiRequest
import app.issue.model.ArticleInfo
import app.issue.model.IssueGroup
import app.issue.model.IssueIndex
import app.issue.model.PageRange
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

class IssueDataLoader(private val source: Any?, private val service: Service, private val mode: Int) : Callable<Any> {

    @Throws(Exception::class)
    override fun call(): Any {
        return when (mode) {
            TYPE_LAYOUT -> {
                val item = source as LibraryItem?
                item?.let {
                    // Loads the layout only when the item has none yet, so later calls reuse the
                    // stored index.
                    if (it.articleIndex == null) {
                        it.articleIndex = IssueLayout.load(it)
                    }
                }
                IssueIndex().apply {
                    issueDate = item?.issueCode
                    issueService = service
                    // Left empty here; the XML path stores a page image url template in this
                    // field.
                    localeCode = ""

                    LinkedHashMap<String, IssueGroup>()
                        .also { sections ->
                            item?.articleIndex?.getPages(false)?.let { pages ->
                                mutableListOf<Page>().apply {
                                    for (page in pages) {
                                        // Every page gets a PageRange keyed by its index,
                                        // including pages with no articles, which are kept out of
                                        // the list below.
                                        groupsByIndex.put(page.index, PageRange(page.index.toString(), page.bounds.width, page.bounds.height, page.name))
                                        val articles = page.expunges
                                        if (articles != null && articles.size > 0) {
                                            add(page)
                                        }
                                    }
                                }
                                    .forEach { page ->
                                        mutableListOf<ArticleInfo>().apply {
                                            // Pages are merged into groups by page.section, kept
                                            // in first-seen order by the LinkedHashMap. Pages of
                                            // one section that are spread through the issue end up
                                            // in a single group. The first page of a section sees
                                            // no group yet, so its articles get an empty
                                            // sectionName.
                                            val group = sections[page.sectionName]
                                            addAll(mutableListOf<ArticleInfo>().apply {
                                                // distinct drops duplicate ArticleInfo values within
                                                // one page only. When two pages of the same section
                                                // share an article, the group receives it twice.
                                                addAll(page.expunges.map {
                                                    ArticleInfo(
                                                        it, AppConfig.getInstances().value?.region).apply { sectionName = group?.sectionName.orEmpty() }
                                                }
                                                    .distinct())
                                            })
                                            if (size > 0) {
                                                if (group == null) {
                                                    sections[page.sectionName] = IssueGroup(page.sectionName, this)
                                                } else {
                                                    group.items?.addAll(this)
                                                }
                                            }
                                        }
                                    }
                            }
                        }.also {
                            val groupList = groups
                            groupList?.addAll(it.values)
                            // A null item, a layout without pages, or pages with no articles all
                            // leave the map empty, so the call fails with "No data" instead of
                            // returning an empty index.
                            if (groupList == null || groupList.isEmpty()) {
                                throw RuntimeException("No data")
                            }
                        }
                }
            }
            else -> Unit
        }
    }

    companion object {
        const val TYPE_LAYOUT = 0
    }
}
