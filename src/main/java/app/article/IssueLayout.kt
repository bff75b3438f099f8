/*
 * Builds and holds the page and article model of one issue. The static load opens the issue's
 * layout archive and parses either toc.json through IssueZipReader or layout.xml through SAX
 * listeners. It then loads each article's text from the cached issue JSON or from the archive, and
 * drops articles that are too short or have no headline. When the archive yields no pages, it
 * falls back to the pages table, and it finally attaches the expunges to each page. The query
 * methods read the shared pages list afterwards. The article and key lists are built from that
 * list on first use and cached, so they should only be requested once the pages are final.
 */
package app.article

import android.database.Cursor
import android.sax.Element
import android.sax.RootElement
import android.text.TextUtils
import android.util.Xml
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.layout.expunges.Expunge
import com.evsanor.pressreader.android.core.layout.expunges.ExpungeLoader
import com.evsanor.pressreader.android.core.net.RestRequest
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import org.xml.sax.SAXException
import app.di5.AppContainer
import app.device.AppConfig
import app.library.LibraryItem
import app.articles.FilterState
import catalog3.IssueArticlesLoader
import app.db.pages.PagesTable
import app.cache.file.IoUtils

/**
 * Instances normally come from load. The constructor alone leaves pages null, and most page
 * queries then throw.
 */
open class IssueLayout(@JvmField var issue: LibraryItem? = null) {
    @JvmField
    val settings: AppConfig = AppContainer.get().appConfiguration
    @JvmField
    val jsonCache: IssueArticlesLoader = AppContainer.get().issueArticlesLoader!!.get()
    @JvmField
    val articlesByUuid: HashMap<String, Article> = HashMap()
    @JvmField
    var pages: ArrayList<Page>? = null
    open var isRightToLeft: Boolean = false
    /**
     * Built lazily by buildArticleList and never rebuilt afterwards.
     */
    @JvmField
    var articles: ArrayList<Article>? = null
    /**
     * Distinct article display titles, kept in the order they first appear across the pages.
     */
    @JvmField
    var articleKeys: ArrayList<String>? = null
    /**
     * Only searched here, by findPageSet. It is never filled in this file.
     */
    @JvmField
    var pageSets: MutableList<FilterState>? = null

    /** The library item whose layout this is. */
    val myLibraryItem: LibraryItem
        get() = issue!!

    /**
     * True once any article has been registered by region id.
     */
    open val assertion: Boolean
        get() = !articlesByUuid.isEmpty()

    @get:Deprecated("")
    @get:JvmName("hasAnyArticle")
    val anyArticle: Boolean
        get() = assertion

    /**
     * Counts the region-id map, so it can differ from the size of articleList.
     */
    open val articleCount: Int
        get() = articlesByUuid.size

    /**
     * Goes through buildArticleList, so after the first call it returns the same cached list.
     */
    open val articleList: MutableList<Article>
        get() = buildArticleList()

    open val pageSet: MutableList<FilterState>?
        get() = pageSets

    /**
     * Lists the pages where a new section name begins, plus every page whose section name is null
     * or empty. With the sections A, A, B, "", B this gives pages 1, 3 and 4. Page 5 is skipped
     * because an unnamed page does not reset lastSection. For right-to-left issues each page is
     * prepended, so the result comes out reversed. This throws if pages is null.
     */
    val section: MutableList<Page?>?
        get() {
            val ret = LinkedList<Page?>()
            // Starts as an empty string, so the first named page always differs from it and is
            // added.
            var lastSection: String? = ""
            for (p in getPages(false)!!) {
                if (p.sectionName == null || p.sectionName!!.isEmpty()) {
                    if (isRightToLeft) {
                        ret.add(0, p)
                    } else {
                        ret.add(p)
                    }
                    continue
                }
                // Only runs of the same name are collapsed. A name that returns after a different
                // name is added again.
                if (lastSection == p.sectionName) {
                    continue
                }
                lastSection = p.sectionName
                if (isRightToLeft) {
                    ret.add(0, p)
                } else {
                    ret.add(p)
                }
            }
            return ret
        }

    /**
     * Does exact matching of q against the display title, the title slug or the cached headline
     * text. Each article is added at most once, in page order. A null or empty q returns an empty
     * list.
     */
    fun findArticles(q: String?): LinkedList<Article?> {
        val results = LinkedList<Article?>()
        if (TextUtils.isEmpty(q)) return results

        for (article in buildArticleList()) {
            if (q == article.getDisplayTitle()
                || q == article.titleSlug
            ) {
                results.add(article)
            } else if (q == article.cachedHeadline?.text) {
                results.add(article)
            }
        }

        return results
    }

    /** The article registered in [articlesByUuid] under this region id (its AID), or null. */
    fun obtainArticle(regionId: String): Article? = articlesByUuid[regionId]

    /**
     * Returns the first article in page order whose display title, slug or headline text equals
     * title. A null or empty title gives null.
     */
    fun findArticle(title: String?): Article? {
        if (!TextUtils.isEmpty(title)) {
            for (article in buildArticleList()) {
                if (article.getDisplayTitle() == title) {
                    return article
                } else if (article.titleSlug == title) {
                    return article
                } else if (title == article.cachedHeadline?.text) {
                    return article
                }
            }
        }

        return null
    }

    /**
     * Builds the cached lists on first use so that articleKeys is non-null before it is returned.
     */
    open fun getArticleKeys(): ArrayList<String> {
        if (articleKeys == null) {
            buildArticleList()
        }
        return articleKeys!!
    }

    // Collects the articles of all pages and their distinct keys on first use
    open fun buildArticleList(): MutableList<Article> {
        // Runs only the first time. The capacity is just a hint taken from the region-id map. If
        // pages is null at that moment, both lists stay empty for the lifetime of the object.
        if (articles == null) {
            articles = ArrayList(articleCount)
            articleKeys = ArrayList(articleCount)
            if (getPages(false) != null) {
                for (page in getPages(false)!!) {
                    val list = page.expunges
                    if (list != null) {
                        for (article in list) {
                            articles!!.add(article)
                            val key = article.displayTitle
                            // An article whose key is already present is still added to articles,
                            // but its key is stored once. The contains check scans the whole list
                            // each time.
                            if (!articleKeys!!.contains(key)) {
                                articleKeys!!.add(key)
                            }
                        }
                    }
                }
            }
        }
        return articles!!
    }

    /** The issue's articles as the layout holds them (an untranslated feed page of the whole issue). */
    open fun fetchItems(): MutableList<Article> = buildArticleList()

    /**
     * Here page is a start offset into the keys, not a page number, and the window is 40 keys
     * long. With 100 keys and page 80, this returns keys 80 to 99. An offset beyond the size
     * throws IndexOutOfBoundsException. The result is a view backed by articleKeys.
     */
    open fun getArticleKeysPage(page: Int): MutableList<String> {
        if (this.articleKeys == null) {
            buildArticleList()
        }
        val to = page + 40
        return articleKeys!!.subList(page, if (to > articleKeys!!.size) articleKeys!!.size else to)
    }

    open fun getIssue(): LibraryItem? {
        return issue
    }

    /** The issue's library item, under the names the page views and the page slider read it by. */
    fun getLibraryItem(): LibraryItem = getIssue()!!
    fun getPublication(): LibraryItem = getIssue()!!
    fun getNewspaper(): LibraryItem = getIssue()!!
    fun getItem(): LibraryItem = getIssue()!!

    fun isRtl(): Boolean = isRightToLeft

    /** The pages that start a section ([section]): the page slider's section list. */
    fun getPages(): LinkedList<Page> = LinkedList(section!!.filterNotNull())

    /** Every page, reversed for a right-to-left issue when [forCurrentLocale] (see [getPages]). */
    fun getAllPages(forCurrentLocale: Boolean): MutableList<Page>? = getPages(forCurrentLocale)

    /**
     * Page numbers are 1-based. For 0, negative values or anything past the last page it returns
     * null, and it throws if pages is null.
     */
    fun getPage(pageNumber: Int): Page? {
        if (pageNumber > pages!!.size || pageNumber <= 0) {
            return null
        }

        return pages!![pageNumber - 1]
    }

    /**
     * Returns the first set whose matchesIds accepts ids, in list order. It returns null when
     * there are no sets or no set matches.
     */
    open fun findPageSet(ids: MutableSet<Int?>?): FilterState? {
        if (pageSets == null) return null
        for (set in pageSets!!) {
            if (set.matchesIds(ids)) {
                return set
            }
        }
        return null
    }

    /**
     * Returns the live pages list itself, or null or an empty list unchanged. The exception is a
     * right-to-left issue with forCurrentLocale set, which gets a reversed copy. Changes made
     * through the result therefore reach the layout only when no copy was made.
     */
    fun getPages(forCurrentLocale: Boolean): MutableList<Page>? {
        if (pages == null || pages!!.isEmpty()) {
            return pages
        }
        val ret = ArrayList<Page>()
        if (forCurrentLocale && isRightToLeft) {
            for (i in pages!!.indices.reversed()) {
                ret.add(pages!![i])
            }
            return ret
        } else {
            return pages
        }
    }

    /**
     * Reads toc.json first and RichMediaPlacements.json second from the same archive. Each entry's
     * content is handed to its callback, which is bound to the reader.
     */
    fun parseJsonEntries(zipFile: ZipFile) {
        val reader = app.feed.home.IssueZipReader(this, zipFile)
        reader.readZip("toc.json") { app.callbacks3.ReaderLocationCallback(2, reader).invoke(it) }
        reader.readZip("RichMediaPlacements.json") { app.feed.home.HomeFeedHandler(0, reader).invoke(it) }
    }

    /**
     * Looks up the issue's service by name and throws if it is not registered. It then issues a
     * GET for this issue code's page sets and maps the response with PageSetsMapper. Success goes
     * to LayoutLoadCallback with done, and errors go to PageSetsErrorConsumer. Subscribing starts
     * the request at once. The returned observer lets the caller dispose of it.
     */
    fun fetchPageSets(done: app.ui.callbacks.DeferredAction?): io.reactivex.internal.observers.ConsumerSingleObserver<Any?> {
        val service: Service =
            AppContainer.get().coreServiceManager.findServiceByName(getIssue()!!.getServiceName())!!
        val issueCode = getIssue()!!.issueCode
        val request = RestRequest(service, "v1/issues/$issueCode/pagesets").get()
        val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(request, PageSetsMapper(service))
        val single: io.reactivex.Single<Any?> = mapped
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(LayoutLoadCallback(this, done), PageSetsErrorConsumer(0))
        single.subscribe(observer)
        return observer
    }

    @Throws(IOException::class, SAXException::class)
    fun parseLayoutXml(stream: InputStream) {
        val root = RootElement("issue")
        val issue = this.issue
        val issueDir = issue!!.getIssueDir(true)
        val mediaContentDir = File(issueDir, "media_content")
        // When the issue folder already has media_content, no media-region parser is made. The
        // same flag goes to the page-end and root-end listeners.
        val hasMediaContent = mediaContentDir.exists()
        val page: Element = root.getChild("page")
        val pageCollector = app.cache.pages.PageData()
        pageCollector.entries = ArrayList<Any?>()
        pageCollector.pages = ArrayList<Any?>()
        val link: Element = page.getChild("link")
        val linkParser = Link.LinkBuilder(link)
        val mediaRegionHolder = app.ui2.MutableRef<PageMedia.MediaParser?>()
        if (!hasMediaContent) {
            // A failure to build the media parser is only logged, which leaves the holder null.
            try {
                val layoutFile = issue.layoutDir
                val mediaRegion = page.getChild("mediaRegions").getChild("mediaRegion")
                mediaRegionHolder.value = PageMedia.MediaParser(layoutFile, mediaRegion)
            } catch (e: Exception) {
                logging.Logger.e(e)
            }
        }
        val article: Element = page.getChild("article")
        val parseState = app.feed.xml.SelectionState()
        parseState.items = ArrayList<Any?>()
        val titleParser = ArticleText2.ArticleTextBinder(article.getChild("title"))
        val subtitleParser = ArticleText2.ArticleTextBinder(article.getChild("subtitle"))
        val copyrightParser = ArticleText2.ArticleTextBinder(article.getChild("copyright"))
        val bylineParser = ArticleText2.ArticleTextBinder(article.getChild("byline"))
        val subsectionParser = ArticleText2.ArticleTextBinder(article.getChild("subsection"))
        val annotationParser = ArticleText2.ArticleTextBinder(article.getChild("annotation"))
        val imageParser = Article2.ArticleParser(article.getChild("image"))
        // A single reference is shared by all the article listeners so they act on the article
        // being parsed. It starts with an empty Article so it is never null.
        val currentArticle = Ref.ObjectRef<Article>()
        currentArticle.element = Article()
        article.setStartElementListener(app.feed.xml.ArticleStartListener(currentArticle, this, parseState, imageParser))
        article.getChild("text").setStartElementListener(app.feed.xml.ElementStartListener(0, currentArticle))
        article.getChild("rect").setEndTextElementListener(TextEndListener4(1, currentArticle))
        val toCrossLinkArticle = article.getChild("toCrossLinkArticle")
        toCrossLinkArticle.setStartElementListener(app.feed.xml.ServiceStartListener(0, currentArticle))
        toCrossLinkArticle.getChild("rect").setEndTextElementListener(app.feed.xml.TextEndListener(0, currentArticle))
        val fromCrossLinkArticle = article.getChild("fromCrossLinkArticle")
        fromCrossLinkArticle.setStartElementListener(app.feed.xml.PermissionStartListener(0, currentArticle))
        fromCrossLinkArticle.getChild("rect").setEndTextElementListener(TextEndListener(1, currentArticle))
        val toCrossLinkPage = article.getChild("toCrossLinkPage")
        toCrossLinkPage.setStartElementListener(app.feed.xml.PageNumberListener(currentArticle))
        toCrossLinkPage.getChild("rect").setEndTextElementListener(app.feed.xml.TextEndListener2(0, currentArticle))
        article.setEndElementListener(
            app.feed.xml.ItemEndListener(
                currentArticle,
                titleParser,
                subtitleParser,
                copyrightParser,
                bylineParser,
                subsectionParser,
                annotationParser,
                imageParser,
                this,
                parseState
            )
        )
        // Link name and value start as empty strings. LinkAttrListener fills them, and
        // LinkEndListener reads them together with the collected rects.
        val linkName = Ref.ObjectRef<String>()
        linkName.element = ""
        val linkValue = Ref.ObjectRef<String>()
        linkValue.element = ""
        val linkRects = ArrayList<LayoutRect>()
        val linkStartListener = LinkAttrListener(linkName, linkValue)
        val linkElement = linkParser.element
        linkElement.setStartElementListener(linkStartListener)
        linkElement.getChild("rect").setEndTextElementListener(TextEndListener4(0, linkRects))
        linkElement.setEndElementListener(LinkEndListener(linkParser, linkName, linkValue, linkRects))
        // Shared in the same way by the page start and end listeners. It starts with an empty
        // Page.
        val currentPage = Ref.ObjectRef<Page>()
        currentPage.element = Page()
        page.setStartElementListener(app.cache.pages.PageAttributesListener(currentPage, this, parseState))
        page.setEndElementListener(
            app.cache.pages.PageEndListener(currentPage, linkParser, hasMediaContent, mediaRegionHolder, parseState, pageCollector)
        )
        root.setStartElementListener(AttributeStartListener(0, this))
        // Runs when the issue element closes and receives everything pageCollector gathered during
        // the parse.
        root.setEndElementListener(PageDataPersister(this, pageCollector, hasMediaContent, mediaContentDir))
        val charset: Charset = StandardCharsets.UTF_8
        // Runs synchronously. IOException and SAXException from the parse reach the caller.
        Xml.parse(InputStreamReader(stream, charset), root.contentHandler)
    }

    /**
     * Shows sizes, and prints null for lists that have not been built.
     */
    public override fun toString(): String {
        return "IssueLayout{" +
                "mPages=" + pages?.size +
                ", mIsRightToLeft=" + isRightToLeft +
                ", mArticlesUUIDMap=" + articlesByUuid.keys +
                ", mArticles=" + (if (articles != null) articles!!.size else null) +
                ", mArticleLongKeys=" + articleKeys +
                ", mPageSets=" + (if (pageSets != null) pageSets!!.size else null) +
                '}'
    }

    companion object {
        /**
         * Creates a layout for the issue from its archive or, failing that, from the pages table,
         * then prunes the articles and attaches expunges. In the shown flow pages always ends up
         * non-null, possibly as an empty list, so a layout is returned.
         */
        @JvmStatic
        fun load(issue: LibraryItem): IssueLayout? {
            val layout = IssueLayout(issue)
            // Set before parsing so that section and getPages(true) see the right direction.
            layout.isRightToLeft = issue.rightToLeft
            val layoutDir = issue.layoutDir
            // Without the layout flag or a valid layout, the archive is skipped and the pages
            // table is used.
            if (issue.isLayoutFlagSet && issue.isLayoutValid()) {
                var inputStream: InputStream? = null
                var zipFile: ZipFile? = null

                try {
                    zipFile = ZipFile(layoutDir)
                    val entry = zipFile!!.getEntry("layout.xml")
                    val tocEntry: ZipEntry? = zipFile.getEntry("toc.json")

                    // toc.json takes precedence over layout.xml. If the archive has neither, pages
                    // stays null.
                    if (tocEntry != null) {
                        layout.parseJsonEntries(zipFile)
                    } else if (entry != null) {
                        inputStream = zipFile.getInputStream(entry)

                        layout.parseLayoutXml(inputStream)
                    }
                } catch (ex: Exception) {
                    logging.Logger.e(ex)
                } finally {
                    try {
                        inputStream?.close()
                    } catch (ex: IOException) {
                        logging.Logger.e(ex)
                    }
                    try {
                        zipFile?.close()
                    } catch (ex: IOException) {
                        logging.Logger.e(ex)
                    }
                }

                val settings = layout.settings
                // Text is loaded only when the archive produced a pages list.
                if (layout.getPages(false) != null) {
                    var jsonLayout: ZipFile? = null
                    try {
                        jsonLayout = ZipFile(layoutDir)

                        val buildParams = settings.oemBuildParams
                        // Either flag selects the cached-JSON path. Otherwise every article loads
                        // its text from the archive.
                        if (buildParams.useIssueJsonApi || buildParams.useJsonLayoutPackage) {
                            // Keyed by article display title, which is the same key used for
                            // articleKeys.
                            val idsCache = layout.jsonCache.loadArticles(issue)

                            for (page in layout.getPages(false)!!) {
                                val list = page.expunges
                                if (list != null && !list.isEmpty()) {
                                    for (article in list) {
                                        // Text from the cached issue JSON is preferred, keyed by
                                        // the article key. Articles missing there load their text
                                        // from the archive.
                                        val json = idsCache[article.displayTitle] as JsonObject?
                                        if (json != null) {
                                            article.parseParagraphs(json)
                                        } else {
                                            article.loadText(jsonLayout)
                                        }
                                    }
                                }
                            }
                        } else {
                            for (page in layout.getPages(false)!!) {
                                val list = page.expunges

                                if (list != null && !list.isEmpty()) {
                                    for (article in list) {
                                        article.loadText(jsonLayout)
                                    }
                                }
                            }
                        }
                    } catch (error: Throwable) {
                        logging.Logger.e(error)
                    } finally {
                        IoUtils.close(jsonLayout)
                    }

                    // Keep only articles whose text is longer than the configured minimum
                    for (page in layout.getPages(false)!!) {
                        val list = page.expunges
                        val filteredArticles = ArrayList<Article>()
                        if (list != null && !list.isEmpty()) {
                            for (article in list) {
                                // Running character total, which stops at the first part that
                                // pushes it past the minimum. With a minimum of 100 and parts of
                                // 60 and 50, the article is kept after the second part. A total of
                                // exactly 100, or an article with no text parts, is dropped.
                                var sb = 0
                                for (text in article.collectText(true, true, false)) {
                                    if (!TextUtils.isEmpty(text)) {
                                        sb += text.length
                                    }

                                    if (sb > settings.readingSettings.minLength) {
                                        filteredArticles.add(article)
                                        break
                                    }
                                }
                            }

                            // The page list is replaced only when something was dropped. The old
                            // list is cleared first, so anyone still holding it sees it empty.
                            if (filteredArticles.size != list.size) {
                                page.expunges!!.clear()
                                page.expunges = filteredArticles
                            }
                        }
                    }
                }
                // Applied after the length filter, so only articles that have both enough text and
                // a headline remain.
                if (layout.getPages(false) != null) {
                    // Keep only articles that have a headline
                    for (page in layout.getPages(false)!!) {
                        val list = page.expunges
                        val filteredArticles = ArrayList<Article>()
                        if (list != null && !list.isEmpty()) {
                            for (article in list) {
                                if (article.getHeadline(true) != null) {
                                    filteredArticles.add(article)
                                }
                            }

                            if (filteredArticles.size != list.size) {
                                page.expunges!!.clear()
                                page.expunges = filteredArticles
                            }
                        }
                    }
                }
            }
            val pages = layout.getPages(false)
            // Reached when the archive gave no pages or an empty list. Pages are then rebuilt row
            // by row from the pages table.
            if (pages == null || pages.isEmpty()) {
                val pages = ArrayList<Page>()
                val cursor: Cursor? = PagesTable.queryPages(issue)
                if (cursor != null) {
                    try {
                        val numberColumn = cursor.getColumnIndex("page_number")
                        val pageNameColumn = cursor.getColumnIndex("page_name")
                        val sectionColumn = cursor.getColumnIndex("section_name")
                        val widthColumn = cursor.getColumnIndex("width")
                        val heightColumn = cursor.getColumnIndex("height")
                        // The zoom_scales column is read as the column offsets. Each
                        // comma-separated entry must be a plain integer, so "0,120,240" becomes
                        // [0, 120, 240], and any other entry throws out of load.
                        val columnOffsetsColumn = cursor.getColumnIndex("zoom_scales")
                        while (cursor.moveToNext()) {
                            val page = Page()
                            page.issue = (layout)
                            page.index = (cursor.getInt(numberColumn))
                            page.name = (cursor.getString(pageNameColumn))
                            page.sectionName = (cursor.getString(sectionColumn))
                            val width = cursor.getInt(widthColumn)
                            val height = cursor.getInt(heightColumn)
                            // Bounds always start at the origin, so a row 800 wide and 1200 high
                            // gives "0 0 800 1200".
                            page.bounds = (LayoutRect.parse("0 0 " + width + " " + height))
                            val columnOffsets = cursor.getString(columnOffsetsColumn)
                            val offsets = columnOffsets.split(",").toTypedArray()
                            page.columnOffsets = (IntArray(offsets.size))
                            for (i in offsets.indices) {
                                page.columnOffsets!![i] = offsets[i].toInt()
                            }
                            pages.add(page)
                        }
                    } finally {
                        // The cursor is closed even if reading a row throws.
                        cursor.close()
                    }
                }
                // Assigned even when the cursor was null or empty, so pages is non-null from here
                // on.
                layout.pages = (pages)
            }
            // A single section spanning several pages: name each page's section after the page
            if (layout.section!!.size == 1 && layout.getPages(false)!!.size > 1) {
                // This applies when every page shares one section name, or when there is a single
                // named page followed only by that name. Each page then gets its own page name as
                // its section, so section lists every page.
                for (page in layout.pages!!) {
                    page.sectionName = page.name
                }
            }

            // Each expunge is attached to the page with its 1-based page number. A number of 0, or
            // one past the last page, throws.
            val expunges = ExpungeLoader.load(layout)
            if (expunges != null && !expunges.isEmpty()) {
                for (expunge in expunges) {
                    val pageNumber = (expunge as Expunge).pageNumber
                    val page = layout.pages!![pageNumber - 1]
                    if (page.pageExpunges == null) {
                        page.pageExpunges = ArrayList()
                    }
                    page.pageExpunges!!.add(expunge)
                }
            }
            return if (layout.pages != null) layout else null
        }
    }
}
