/*
 * Reads and writes the local newspaper catalogue in SQLite. Each filter is turned into WHERE text
 * plus a positional argument list and run through DatabaseQueries.rawQuery, and readNewspapers
 * maps the rows onto Publication2 objects. queryNewspapers is the main path: buildNewspaperQuery
 * and appendFilterClauses build the query, readNewspapers reads and closes the cursor, and then
 * featured ordering, links to newer editions, supplement folding and group folding reshape the
 * list. The counting, language, country and category queries reuse the same filter clauses. An
 * optional Rx emitter runs through every step, and once it is disposed most steps return an empty
 * list.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.device.AppConfig
import app.di5.AppContainer
import app.lookup.NewspaperLookup
import app.onlineview.SortComparator
import catalog3.Category
import catalog3.Country
import catalog3.Language
import catalog3.NightEditionCache
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Publication2
import java.text.Collator
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.stream.Collectors

/**
 * settings supplies the cid-to-cid map that applyCidRedirects follows. featureFlags decides
 * whether appendFilterClauses adds the visibility=1 term. Raw queries go through
 * DatabaseQueries.rawQuery, inherited from the base class.
 */
class NewspaperDao(
        val catalog: ServicesCache,
        val settings: NightEditionCache,
        val featureFlags: AppConfig,
        val groupReader: NewspaperGroupDao
    ) : DatabaseQueries() {
    class ServiceRank {
        var count = 0
        var type: Publication2.PublicationType? = null
    }

    /**
     * Puts visible publications before hidden ones. Next it puts the larger getMaxCount first, and
     * on equal counts the newer latest issue date first. addSupplementGroups uses it to pick a
     * group's head. For two visible titles with counts 3 and 5, the one with 5 leads whatever
     * their dates.
     */
    class RecentFirstComparator : Comparator<Publication2> {
        override fun compare(o1: Publication2, o2: Publication2): Int {
            if (o1.visible != o2.visible) {
                return if (o1.visible) {
                    -1
                } else 1
            }
            // The operands are swapped so that the larger count sorts first.
            val result = o2.getMaxCount().compareTo(o1.getMaxCount())
            if (result == 0) {
                // A missing date counts as Date(0), so at equal count an undated title falls
                // behind every dated one.
                val latest1 = o1.getLatestIssueDate() ?: Date(0)
                val latest2 = o2.getLatestIssueDate() ?: Date(0)
                return latest2.compareTo(latest1)
            }
            return result
        }
    }

    /**
     * Uses the same keys as RecentFirstComparator but checks the date before the count. A visible
     * title with a newer latest issue date leads even when its getMaxCount is lower, and the count
     * only breaks ties between equal dates.
     */
    class FlaggedRecentComparator : Comparator<Publication2> {
        override fun compare(o1: Publication2, o2: Publication2): Int {
            if (o1.visible != o2.visible) {
                return if (o1.visible) {
                    -1
                } else 1
            }
            val latest1 = o1.getLatestIssueDate() ?: Date(0)
            val latest2 = o2.getLatestIssueDate() ?: Date(0)
            val result = latest2.compareTo(latest1)
            if (result == 0) {
                return o2.getMaxCount().compareTo(o1.getMaxCount())
            }
            return result
        }
    }

    /**
     * Ascending by getSortTitle's natural order; dates play no part.
     */
    class PublishDateComparator : Comparator<Publication2> {
        override fun compare(lhs: Publication2, rhs: Publication2): Int {
            return lhs.getSortTitle().compareTo(rhs.getSortTitle())
        }
    }

    /**
     * Newest publishedDate first, because rhs is compared against lhs.
     */
    class ActivatedDateComparator : Comparator<Publication2> {
        override fun compare(lhs: Publication2, rhs: Publication2): Int {
            return rhs.publishedDate.compareTo(lhs.publishedDate)
        }
    }

    /**
     * Sorts cids that appear in cidOrder by their position in it, and places every cid not listed
     * after all listed ones.
     */
    class CidOrderComparator : Comparator<Publication2> {
        /**
         * Must be assigned before sorting. compare dereferences it with !! and throws when it is
         * still null.
         */
        var cidOrder: List<String>? = null
        override fun compare(lhs: Publication2, rhs: Publication2): Int {
            val order = cidOrder!!
            // With an empty order list every pair compares equal, so a stable sort keeps the input
            // order.
            if (order.size != 0) {
                val lhsOrder = order.indexOf(lhs.cid)
                val rhsOrder = order.indexOf(rhs.cid)
                if (lhsOrder != rhsOrder) {
                    // Example with order [a, b]: compare(b, x) gives indexes 1 and -1, so it
                    // returns -1 and b comes first. compare(x, a) returns 1. compare(b, a) gives 1
                    // > 0, so it returns 1. Two unlisted cids both get -1, are equal here and fall
                    // through to 0.
                    return if (lhsOrder == -1 || rhsOrder != -1 && lhsOrder > rhsOrder) 1 else -1
                }
            }
            return 0
        }
    }

    /**
     * Ascending by fileSize. readNewspapers fills fileSize from context_order or order_num, so in
     * practice this is the catalogue order number.
     */
    class OrderComparator : Comparator<Publication2> {
        override fun compare(lhs: Publication2, rhs: Publication2): Int {
            return java.lang.Long.compare(lhs.fileSize, rhs.fileSize)
        }
    }

    /**
     * Counts distinct cids across the given services with an all-matching filter.
     * skipSupplementsSelection makes appendFilterClauses keep only rows whose cid equals their
     * parent_cid, unless a keyword applies. Rows with a NULL parent_cid fail that SQL equality, so
     * they are not counted.
     */
    fun countDistinct(services: ArrayList<Service>): Int {
        val filter: NewspaperFilter = NewspaperFilters.createAllFilter()
        filter.services = services
        filter.skipSupplementsSelection = true
        val args: ArrayList<String> = ArrayList<String>()
        // buildServiceIdClause never returns an empty string (it falls back to "1=1 "), so
        // appendFilterClauses appends its terms after it with AND.
        val sql: StringBuilder = StringBuilder(buildServiceIdClause(filter.serviceIds, "service_id"))
        appendFilterClauses(filter, sql, args)
        // A null cursor gives 0. Otherwise the single aggregate row is read, and the finally block
        // closes the cursor on every path.
        val cursor: Cursor = DatabaseQueries.rawQuery("SELECT COUNT(DISTINCT cid) FROM newspapers WHERE " + sql.toString(), args.toTypedArray())
            ?: return 0
        try {
            return if (!cursor.moveToFirst()) {
                0
            } else cursor.getInt(0)
        } finally {
            cursor.close()
        }
    }

    /**
     * Works in place on publications and returns the same list, or a new empty list once the
     * emitter is disposed. When fillCountries is set, each publication first receives its
     * countries. When groupData is set without a fixed group, members of each newspaper_group are
     * then folded under one head entry.
     */
    fun addSupplementGroups(publications: MutableList<Publication2>, filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): MutableList<Publication2> {
        if (filter.fillCountries) {
            for (publication in publications) {
                // Each publication gets its own clone, narrowed to its cid, so queryCountries
                // counts only that title's countries and the caller's filter is not changed.
                val countriesFilter = filter.clone()
                countriesFilter.cid = publication.cid
                publication.issues = queryCountries(countriesFilter)
            }
        }

        // Titles of one group are shown as a single entry headed by the most recent one
        if (filter.groupData && TextUtils.isEmpty(filter.group)) {
            // Every cancellation check returns a fresh empty list rather than the partly regrouped
            // one.
            if (isCancelled(listener)) return ArrayList()
            // Reads every group defined for the filter's services. NewspaperGroupDao.readGroups
            // turns the rows into objects whose tags hold member cids.
            val c: Cursor = DatabaseQueries.rawQuery("SELECT * FROM newspaper_group WHERE " + buildServiceIdClause(
                    filter.serviceIds, "newspaper_group.service_id"), null
            )
            for (newspaper in NewspaperGroupDao.readGroups(c)) {
                if (isCancelled(listener)) return ArrayList()
                // A set makes the membership test for each publication constant-time.
                val groupCids: MutableSet<String?> = HashSet<String?>(newspaper.tags)
                val grouppedNewspapers = ArrayList<Publication2>()
                for (publication in publications) {
                    if (isCancelled(listener)) return ArrayList()
                    if (groupCids.contains(publication.cid)) {
                        grouppedNewspapers.add(publication)
                    }
                }
                if (isCancelled(listener)) return ArrayList()
                // A group folds only when more than one of its members is present and at least its
                // count of them are. For example, a group with count 3 and only 2 members in the
                // list stays unfolded.
                if (grouppedNewspapers.size > 1 && grouppedNewspapers.size >= newspaper.count && !grouppedNewspapers.isEmpty()) {
                    Collections.sort(grouppedNewspapers, RecentFirstComparator())
                    // The newest, highest-ranked member becomes the head and takes the group's
                    // title. isDownloaded=true later makes appendFilterClauses skip the supplement
                    // lookup when this head is used as a parentItem.
                    grouppedNewspapers[0].title = newspaper.title
                    grouppedNewspapers[0].isDownloaded = true
                    for (i in 1 until grouppedNewspapers.size) {
                        grouppedNewspapers[0].children.add(grouppedNewspapers[i])
                        // The other members move into the head's children and leave the top-level
                        // list. This is safe to do here because the loop over publications has
                        // already finished.
                        publications.remove(grouppedNewspapers[i])
                    }
                }
            }
        }
        return publications
    }

    /**
     * Runs the full newspaper query with COUNT(*) as its only selected column, so the count
     * follows exactly the same joins and clauses as queryNewspapers, before any in-memory
     * filtering.
     */
    fun countNewspapers(filter: NewspaperFilter): Int {
        // The clone keeps the caller's column list untouched. buildNewspaperQuery writes COUNT(*)
        // without the newspapers. prefix.
        val clonedFilter: NewspaperFilter = filter.clone()
        clonedFilter.columns = Arrays.asList("COUNT(*)")
        var cur: Cursor? = null
        try {
            cur = buildNewspaperQuery(clonedFilter, null)
            // A null cursor or a result with no row yields 0. The cursor is closed in finally on
            // every path.
            if (cur != null && cur.moveToNext()) {
                return cur.getInt(0)
            }
        } finally {
            if (cur != null) cur.close()
        }
        return 0
    }

    /**
     * Counts distinct cids per language_iso under the filter and returns Language entries sorted
     * by name. Any failure is logged and the languages gathered so far are returned.
     */
    fun queryLanguages(filter: NewspaperFilter): ArrayList<Language> {
        val languages: ArrayList<Language> = ArrayList<Language>()
        val sql: StringBuilder = StringBuilder(buildServiceIdClause(filter.serviceIds, "service_id"))
        val args: ArrayList<String> = ArrayList<String>()
        appendFilterClauses(filter, sql, args)
        try {
            // Grouping is by language_iso alone, so the language name shown for a code comes from
            // one of that group's rows.
            val cur: Cursor? = DatabaseQueries.rawQuery(" SELECT language, language_iso, count(distinct cid) counter FROM newspapers WHERE " + sql + " GROUP BY language_iso", args.toTypedArray())
            if (cur != null) {
                try {
                    val languageColumn: Int = cur.getColumnIndex("language")
                    val isoColumn: Int = cur.getColumnIndex("language_iso")
                    val counterColumn: Int = cur.getColumnIndex("counter")
                    while (cur.moveToNext()) {
                        val name = cur.getString(languageColumn)
                        val isoCode = cur.getString(isoColumn)
                        val counter = cur.getInt(counterColumn)
                        languages.add(Language(counter, name, isoCode))
                    }
                } catch (e: Exception) {
                    logging.Logger.e(e)
                } finally {
                    cur.close()
                }
                // SECONDARY strength makes case differences compare equal while accents still
                // count.
                val collator: Collator = Collator.getInstance()
                collator.strength = Collator.SECONDARY
                Collections.sort(languages, NamedItemComparator(collator))
            }
        } catch (th: Throwable) {
            logging.Logger.e(th)
        }
        return languages
    }

    /**
     * Wraps queryNewspapers in a Single and passes the emitter in as the cancellation listener.
     * Disposing the subscription makes the query's checks stop early and return an empty list, and
     * RxJava ignores a success signalled after disposal.
     */
    fun observe(filter: NewspaperFilter): io.reactivex.Single<*> {
        // The query also receives the emitter (it stops when the subscriber is gone); its list is emitted.
        val source = io.reactivex.SingleOnSubscribe<Any> { emitter -> emitter.onSuccess(queryNewspapers(filter, emitter)) }
        // The query runs on RxJava's computation scheduler, not on the subscribing thread.
        return io.reactivex.Single.create<Any>(source).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
    }

    /** The newspapers that match filter, queried on a computation thread. */
    fun loadNewspapers(filter: NewspaperFilter): io.reactivex.Single<List<Publication2>> =
        io.reactivex.Single.fromCallable<List<Publication2>> { queryNewspapers(filter, null) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())

    /**
     * Top-level categories under the filter, or the subcategories of filter.category when it is
     * set. Regions are not included.
     */
    fun listCategories(filter: NewspaperFilter): ArrayList<Category> {
        return queryCategories(filter, false, false)
    }

    /**
     * Lists categories joined to the matching newspapers, with a distinct-title count for each.
     * The parent_name condition picks the level: regional children, any child, children of the
     * chosen category, or the top level. The result is sorted by SortComparator with a
     * secondary-strength collator.
     */
    fun queryCategories(filter: NewspaperFilter, includeRegions: Boolean, all: Boolean): ArrayList<Category> {
        val categories: ArrayList<Category> = ArrayList<Category>()
        val serviceIdClause: String = buildServiceIdClause(filter.serviceIds, "newspapers.service_id")
        val sql: StringBuilder = StringBuilder(serviceIdClause)
        val args: ArrayList<String> = ArrayList<String>()
        appendFilterClauses(filter, sql, args)
        // Region children take precedence: parent_name must equal the region's name, or the
        // country's iso code when no region is set. Unlike appendFilterClauses, this code is not
        // lowercased.
        if (includeRegions && (filter.region != null || filter.country != null)) {
            sql.append(" AND C.parent_name=?")
            val region = filter.region
            args.add(if (region != null) region.name else filter.country!!.isoCode)
        } else if (all) {
            // all=true lists every category that has a parent, on every level below the top.
            sql.append(" AND C.parent_name IS NOT NULL")
        } else {
            if (filter.category != null) {
                sql.append(" AND C.parent_name=?")
                args.add(filter.category!!.name)
            } else {
                // Without a chosen category only root categories (parent_name NULL) are listed.
                sql.append(" AND C.parent_name is null")
            }
        }

        // The same filter terms from appendFilterClauses apply through the joined newspapers
        // table. A null cursor returns the empty list.
        val cur: Cursor = DatabaseQueries.rawQuery(" SELECT id, name, display_name, C.slug, C.category_order, count(distinct newspapers.cid) counter  FROM categories C INNER JOIN newspapers_to_categories NC ON C.name=NC.category_name INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid WHERE " + sql + " GROUP BY name", args.toTypedArray())
            ?: return categories
        try {
            val nameColumn: Int = cur.getColumnIndex("name")
            val displayNameColumn: Int = cur.getColumnIndex("display_name")
            val counterColumn: Int = cur.getColumnIndex("counter")
            val idColumn: Int = cur.getColumnIndex("id")
            val slugColumn: Int = cur.getColumnIndex("slug")
            val orderColumn: Int = cur.getColumnIndex("category_order")
            while (cur.moveToNext()) {
                val id = cur.getString(idColumn)
                val name = cur.getString(nameColumn)
                val displayName = cur.getString(displayNameColumn)
                val slug = cur.getString(slugColumn)
                val order = cur.getInt(orderColumn)
                val counter = cur.getInt(counterColumn)
                val category = Category(id, name)
                // A missing display name or slug falls back to the category name. depth carries
                // the number of matching titles, not a nesting level.
                category.displayName = displayName ?: name
                category.slug = slug ?: name
                category.depth = counter
                category.order = order
                categories.add(category)
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
        } finally {
            cur.close()
        }
        val collator: Collator = Collator.getInstance()
        collator.strength = Collator.SECONDARY
        // Sorted after the cursor is closed, so rows read before a logged read error are still
        // ordered.
        Collections.sort(categories, SortComparator(1, collator))
        return categories
    }

    /**
     * Counts distinct matching titles per country through newspapers_to_countries and returns them
     * sorted by CountryNameComparator. addSupplementGroups calls it per title to fill that title's
     * country list.
     */
    fun queryCountries(filter: NewspaperFilter): ArrayList<Country> {
        val countries: ArrayList<Country> = ArrayList<Country>()
        val sql: StringBuilder = StringBuilder(buildServiceIdClause(filter.serviceIds, "newspapers.service_id"))
        val args: ArrayList<String> = ArrayList<String>()
        appendFilterClauses(filter, sql, args)
        try {
            // Grouping is by iso_code. The country name is read from the joined countries row.
            val cur: Cursor? = DatabaseQueries.rawQuery(" SELECT iso_code, name, count(distinct newspapers.cid) counter  FROM countries C INNER JOIN newspapers_to_countries NC ON C.iso_code=NC.country_iso_code INNER JOIN newspapers ON newspapers.cid=NC.newspaper_cid WHERE " + sql + " GROUP BY iso_code", args.toTypedArray())
            if (cur != null) {
                try {
                    val isoCodeColumn: Int = cur.getColumnIndex("iso_code")
                    val nameColumn: Int = cur.getColumnIndex("name")
                    val counterColumn: Int = cur.getColumnIndex("counter")
                    while (cur.moveToNext()) {
                        val isoCode = cur.getString(isoCodeColumn)
                        val name = cur.getString(nameColumn)
                        val counter = cur.getInt(counterColumn)
                        countries.add(Country(counter, isoCode, name))
                    }
                } finally {
                    cur.close()
                }
                val collator: Collator = Collator.getInstance()
                collator.strength = Collator.SECONDARY
                Collections.sort(countries, CountryNameComparator(collator))
                return countries
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
        }
        return countries
    }

    /**
     * Main listing path. The SQL rows pass through these steps in order: cid narrowing, featured
     * layering, newer-edition links, then one mode-specific shaping with supplement folding,
     * supplement counts and group folding. Any error after the first query is logged and an empty
     * list is returned. Errors from buildNewspaperQuery or readNewspapers on this line are outside
     * the try and reach the caller.
     */
    fun queryNewspapers(filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): MutableList<Publication2> {
        var result: ArrayList<Publication2> = readNewspapers(buildNewspaperQuery(filter, listener), listener)
        val result2: ArrayList<Publication2> = ArrayList<Publication2>()
        try {
            // With no keyword, the SQL already matched only filter.cid. With a keyword, the SQL
            // matches by text, and this step keeps only those matches that are in cidList or equal
            // cid.
            if (filter.cid != null && !filter.cidList.isEmpty()) {
                for (publication in result) {
                    if (!filter.cidList.contains(publication.cid) && !publication.cid.equals(filter.cid)) {
                        continue
                    }
                    result2.add(publication)
                }
                result = result2
            }
            if (isCancelled(listener)) return ArrayList()
            // Featured mode may replace the list with one entry per cid before redirects are
            // looked up. Each redirect lookup runs a full findNewspaper query.
            applyFeaturedOrder(result, filter, listener)
            applyCidRedirects(result)
            if (isCancelled(listener)) return ArrayList()
            if (result.isEmpty()) {
                return result
            }
            val recently = NewspaperFilter.FilterMode.Recently
            // Recently rows carry the last order date as issueDate, so duplicates are folded by
            // cid and order date before groups are applied.
            if (recently == filter.mode) {
                return addSupplementGroups(groupDuplicates(result), filter, listener)
            }
            if (NewspaperFilter.FilterMode.TodayEditions == filter.mode) {
                result.sortWith(Comparator.comparing(NewspaperDateFunction()))
                // result has at least one element here because of the empty check above. The date
                // of the element that sorts last decides which editions NewspaperDatePredicate
                // keeps.
                val selectedDate: Date? = result[result.size - 1].issueDate
                return addSupplementGroups(
                    result.stream().filter(
                        NewspaperDatePredicate(selectedDate)
                    ).collect(Collectors.toList()), filter, listener
                )
            }
            // Supplements are folded only in the plain listing modes and without a keyword.
            // Favorites, Free, Recently and Featured list every matching supplement as its own
            // entry.
            var skipSupplements: Boolean = filter.skipSupplements
            if (skipSupplements) {
                val filterMode = filter.mode
                skipSupplements = (NewspaperFilter.FilterMode.Favorites != filterMode && NewspaperFilter.FilterMode.Free != filterMode
                        && recently != filterMode && NewspaperFilter.FilterMode.Featured != filterMode
                        && TextUtils.isEmpty(filter.filterKeyword))
            }
            // parents gets one entry per cid, and a repeated cid becomes a supplement of the first
            // row with that cid. children holds supplements whose parent had not been seen when
            // they were read.
            val parents: MutableMap<String, Publication2> = HashMap<String, Publication2>(result.size)
            val children: MutableMap<String, Publication2> = HashMap<String, Publication2>()
            for (p in result) {
                if (isCancelled(listener)) return ArrayList()
                if (skipSupplements && p.hasParentCid()) {
                    // a supplement is listed on its own only while its parent is not listed
                    if (!parents.containsKey(p.parentCid)) {
                        // A repeated supplement cid attaches to the first one kept in children.
                        if (children.containsKey(p.cid)) {
                            children[p.cid]!!.getSupplements().add(p)
                        } else {
                            children[p.cid] = p
                        }
                    }
                } else {
                    if (parents.containsKey(p.cid)) {
                        parents[p.cid]!!.getSupplements().add(p)
                    } else {
                        parents[p.cid] = p
                    }
                }
            }
            // Decides which held-back supplements to keep, now that every row has been seen.
            // Example rows [S child of P, P, T child of Q]: S went to children before P appeared,
            // and is dropped here because P is listed. T's parent Q never appeared, so T is
            // promoted to the top level.
            for (c in children.values) {
                if (isCancelled(listener)) return ArrayList()
                if (!parents.containsKey(c.parentCid)) {
                    parents[c.cid] = c
                }
            }
            // A second query, with filterSupplements set, lets the remaining filter terms apply to
            // the parent's supplement list. Titles it returns are marked visible and the rest
            // hidden, which the comparators use to put visible ones first.
            if (filter.parentItem != null) {
                val cloned: NewspaperFilter = filter.clone()
                cloned.filterSupplements = true
                val visibleSupplements: MutableSet<String?> = HashSet<String?>()
                if (isCancelled(listener)) return ArrayList()
                for (p in readNewspapers(buildNewspaperQuery(cloned, listener), listener)) {
                    visibleSupplements.add(p.cid)
                    if (isCancelled(listener)) return ArrayList()
                }
                for (p in result) {
                    if (isCancelled(listener)) return ArrayList()
                    p.visible = visibleSupplements.contains(p.cid)
                }
            }
            // Built from HashMap values, so the order is that of the map, not the order of the SQL
            // rows.
            val filtered: ArrayList<Publication2> = ArrayList(parents.values)
            if (isCancelled(listener)) return ArrayList()
            if (!filtered.isEmpty() && filter.addSupplementCount) {
                val publications: MutableMap<String, Publication2> = HashMap<String, Publication2>(filtered.size)
                for (publication in filtered) {
                    if (isCancelled(listener)) return ArrayList()
                    publications[publication.cid] = publication
                }
                // With exactly one title only its own supplements are counted. Otherwise counts
                // are grouped for every parent within the services and matched by cid in memory.
                var sql: String = buildServiceIdClause(filter.serviceIds, "service_id")
                var params: Array<String>? = null
                if (filtered.size == 1) {
                    sql += " AND parent_cid=?"
                    params = arrayOf(filtered[0].cid)
                }
                // Each row gives a parent cid and its number of distinct supplement cids. Counts
                // for parents not in the list are ignored.
                val cur: Cursor = DatabaseQueries.rawQuery("SELECT  parent_cid, COUNT(DISTINCT cid) FROM newspaper_supplement WHERE " + sql
                        + " GROUP BY parent_cid", params)
                try {
                    while (cur.moveToNext()) {
                        if (isCancelled(listener)) return ArrayList()
                        val parentCid: String? = cur.getString(0)
                        if (!TextUtils.isEmpty(parentCid)) {
                            val publication: Publication2? = publications[parentCid]
                            if (publication != null) {
                                publication.supplementCount = cur.getInt(1)
                            }
                        }
                    }
                } finally {
                    cur.close()
                }
            }
            return addSupplementGroups(filtered, filter, listener)
        } catch (e: Throwable) {
            logging.Logger.e(e)
            return ArrayList()
        }
    }

    /**
     * Looks up one title by cid in the given service's rows, or in any service when service is
     * null. The cid is lowercased with the default locale to match the stored form, and the
     * supplement count is filled. A null cid leaves the filter unnarrowed, so the first row of the
     * whole listing is returned. An empty result gives null.
     */
    fun findNewspaper(service: Service?, cid: String?): Publication2? {
        val baseFilter: NewspaperFilter = NewspaperFilters.createAllFilter()
        baseFilter.cid = cid?.lowercase(Locale.getDefault())
        baseFilter.addSupplementCount = true
        if (service != null) {
            // Without a service the all-filter's own service list stays in place.
            baseFilter.setServices(service)
        }
        val list: MutableList<Publication2> = queryNewspapers(baseFilter, null)
        // Only the first entry is returned. The list comes from HashMap values, so with several
        // matches which one comes first is not fixed.
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Same count as countNewspapers.
     */
    fun countByFilter(filter: NewspaperFilter): Int = countNewspapers(filter)

    /**
     * Copies the list because countDistinct assigns an ArrayList to the filter.
     */
    fun countByServices(services: List<Service>): Int = countDistinct(ArrayList(services))

    fun getCategories(filter: NewspaperFilter, includeRegions: Boolean): ArrayList<Category> =
        queryCategories(filter, includeRegions, false)

    /**
     * Without an emitter the query cannot be cancelled.
     */
    fun getNewspapers(filter: NewspaperFilter): MutableList<Publication2> = queryNewspapers(filter, null)
    fun getNewspapers(filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): MutableList<Publication2> = queryNewspapers(filter, listener)
    fun filter(filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): MutableList<Publication2> = queryNewspapers(filter, listener)

    /** The newspaper with this cid (in the service's rows, or any service's for null). */
    fun getNewspaper(service: Service?, cid: String): Publication2? = findNewspaper(service, cid)

    /** The publication with this cid (null for none), in the service's rows or any service's for null. */
    fun findPublication(service: Service?, cid: String?): Publication2? = cid?.let { findNewspaper(service, it) }
    /**
     * A null cid returns null without querying, via findPublication.
     */
    fun getPublication(service: Service?, cid: String?): Publication2? = findPublication(service, cid)

    /** The reader's name for findNewspaper. */
    fun loadPublication(service: Service?, cid: String): Publication2? = findNewspaper(service, cid)

    /** The newspapers matching the filter (see queryNewspapers). */
    fun query(filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): MutableList<Publication2> = queryNewspapers(filter, listener)

    /** The hub's name for observeNewspaper. */
    fun observeByCid(cid: String): io.reactivex.Single<*> = observeNewspaper(cid)

    /**
     * The catalog's publication of [cid] (a claimed gift's title), in any service: an Item holding
     * it, or holding null when the catalog lacks it (the gift text then stays as it is).
     */
    fun loadIssue(cid: String?): io.reactivex.Single<app.account.Item> =
        io.reactivex.Single.fromCallable { app.account.Item(findNewspaper(null, cid)) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())

    /** The catalog's publication of cid (empty when the catalog has none), for opening an issue not yet in the library. */
    fun getBook(cid: String?): io.reactivex.Single<app.ui2.NullableValue<Publication2?>> =
        io.reactivex.Single.fromCallable { app.ui2.NullableValue(findNewspaper(null, cid)) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())

    /**
     * Builds a Single from a NewspaperLookup holding this DAO and the cid, and runs it on the
     * computation scheduler.
     */
    fun observeNewspaper(cid: String): io.reactivex.Single<*> {
        val source = NewspaperLookup(this, cid)
        return io.reactivex.Single.create<Any>(source).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
    }

    /** The catalog's current publication of cid (its favourite state), for a newspaper cell; fails when none is found. */
    fun getPublicationState(cid: String): io.reactivex.Single<*> = observeNewspaper(cid)

    /**
     * An override is followed only when it is non-empty and differs from the publication's own
     * cid. It is looked up in any service and attached only when its issue date is strictly later,
     * or when the publication's own issue date is unset.
     */
    fun applyCidRedirects(publications: ArrayList<Publication2>) {
        // Links each listed title to a newer edition under another cid. It reads the cid-to-cid
        // map from the night-edition cache. The title itself stays in the list, and only its
        // newerEdition field is set.
        val cache: NightEditionCache = settings
        if (!cache.nightEditionByCid.isEmpty()) {
            for (publication in publications) {
                val cid = publication.cid
                // A cid missing from the map gives null, and that skips the title.
                val overrideCid = cache.nightEditionByCid[cid] as String?
                if (!TextUtils.isEmpty(overrideCid) && overrideCid != publication.cid) {
                    // The found title has been through queryNewspapers too, so its own
                    // newerEdition link, if any, is already filled in.
                    val newer: Publication2? = findNewspaper(null, overrideCid!!)
                    if (newer != null) {
                        val issueDate: Date? = newer.issueDate
                        val ownDate: Date? = publication.issueDate
                        // An unset date on the other edition never replaces anything. An unset
                        // date on this title accepts any dated edition.
                        if (issueDate != null && (ownDate == null || issueDate.after(ownDate))) {
                            publication.newerEdition = newer
                        }
                    }
                }
            }
        }
    }

    /**
     * Assembles the SELECT for newspapers. It picks a join by mode, takes the WHERE from
     * buildServiceIdClause plus appendFilterClauses, and chooses the columns. It returns null, and
     * runs nothing, when the emitter is already disposed. The caller owns the returned cursor;
     * readNewspapers closes it.
     */
    fun buildNewspaperQuery(filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?): Cursor? {
        val from: StringBuilder = StringBuilder()
        val where: StringBuilder = StringBuilder(
            buildServiceIdClause(filter.serviceIds, "newspapers.service_id"))
        val params: ArrayList<String> = ArrayList<String>()
        // Recently joins the recent-orders table. This is exclusive with the category-order and
        // edition joins, which are checked in that order.
        if (NewspaperFilter.FilterMode.Recently == filter.mode) {
            from.append(" INNER JOIN my_library_recent_orders ON newspapers.cid=my_library_recent_orders.CID")
        } else if (filter.category != null && filter.sort.equals(NewspaperFilter.SortOrder.Order)) {
            from.append(" LEFT JOIN newspapers_to_categories ON newspapers.cid=newspapers_to_categories.newspaper_cid AND newspapers.service_id=newspapers_to_categories.newspaper_service_id AND newspapers_to_categories.category_name=?")
            // The join's placeholder comes before the WHERE text, so its argument must be added
            // before appendFilterClauses adds the WHERE arguments.
            params.add(filter.category!!.name)
        } else if (filter.parentForEditions != null) {
            // Limits rows to editions of the given parent. This join applies whatever the sort,
            // but context_order is selected only when sorting by Order.
            from.append(" INNER JOIN newspaper_edition ON newspapers.cid=newspaper_edition.cid AND newspapers.service_id=newspaper_edition.service_id AND newspaper_edition.parent_cid=?")
            params.add(filter.parentForEditions!!.cid)
        }
        appendFilterClauses(filter, where, params)

        val columnsOrder: StringBuilder = StringBuilder()
        val requestedColumns: List<String> = filter.columns
        // An empty column list selects the default companion columns. Each is prefixed with
        // newspapers. so that cid and service_id stay unambiguous next to the joined tables.
        for (column in if (requestedColumns.size == 0) Arrays.asList(*columns) else requestedColumns) {
            if (columnsOrder.length != 0) columnsOrder.append(", ")
            if ("COUNT(*)" == column) {
                columnsOrder.append(column)
            } else {
                columnsOrder.append("newspapers.").append(column)
            }
        }
        // The extra column has its own alias. readNewspapers prefers recently_date over
        // date_latest, and context_order over order_num.
        if (NewspaperFilter.FilterMode.Recently == filter.mode) {
            // applying last order date
            columnsOrder.append(", my_library_recent_orders.issue_date AS recently_date")
        } else if (filter.category != null && filter.sort.equals(NewspaperFilter.SortOrder.Order)) {
            columnsOrder.append(", newspapers_to_categories.newspaper_order AS context_order")
        } else if (filter.parentForEditions != null && filter.sort.equals(NewspaperFilter.SortOrder.Order)) {
            columnsOrder.append(", newspaper_edition.order_num AS context_order")
        }
        val sql: StringBuilder = StringBuilder(" SELECT $columnsOrder")
        sql.append(" FROM newspapers")
        sql.append(from)
        sql.append(" WHERE ")
        sql.append(where)
        // The recent-orders rows are limited to the same services as the newspapers rows.
        if (NewspaperFilter.FilterMode.Recently == filter.mode) {
            sql.append(" AND ")
            sql.append(buildServiceIdClause(filter.serviceIds, "my_library_recent_orders.service_id"))
        }
        if (isCancelled(listener)) return null
        return DatabaseQueries.rawQuery(sql.toString(), params.toTypedArray())
    }

    /**
     * Appends AND-joined terms to where and their arguments to params. Every placeholder's
     * argument is added in the same order the placeholder appears. Several cases return early and
     * skip all later terms: an unknown group, a strict cid, a plain cid, a cid list, or a parent's
     * supplement list without a keyword or filterSupplements. Category, section and country terms
     * use subqueries on the link tables.
     */
    fun appendFilterClauses(filter: NewspaperFilter, where: StringBuilder, params: ArrayList<String>) {
        // An empty where gets an always-true start so every term can begin with AND. Callers here
        // pass buildServiceIdClause's output, which is never empty.
        if (where.length == 0) where.append(" 1=1 ")
        if (!TextUtils.isEmpty(filter.group)) {
            // Looks the group up by name within the filter's services.
            val cursor: Cursor = DatabaseQueries.rawQuery(
                "SELECT * FROM newspaper_group WHERE name=? AND " + buildServiceIdClause(filter.serviceIds, "newspaper_group.service_id"),
                arrayOf(filter.group)
            )
            val data = NewspaperGroupDao.readGroups(cursor)
            // An unknown group matches nothing, and the rest of the filter is skipped.
            if (data.isEmpty()) {
                where.append(" AND 1!=1 ")
                return
            }
            val paramsList: MutableList<String> = ArrayList<String>()
            // One placeholder per tag. The members of every matching group are merged into a
            // single IN list.
            for (newspaper in data) {
                for (i in 0 until newspaper.tags.size) {
                    paramsList.add("?")
                }
                params.addAll(newspaper.tags)
            }
            where.append(" AND newspapers.cid in (" + TextUtils.join(",", paramsList) + ") ")
        }
        // A strict filter matches its cid alone, whatever the keyword.
        if (filter.isStrict && !TextUtils.isEmpty(filter.cid)) {
            // The cid is lowercased with the default locale, as stored cids are compared by plain
            // equality.
            params.add(filter.cid!!.lowercase(Locale.getDefault()))
            where.append(" AND newspapers.cid=?")
            return
        }
        // A cid without a keyword also ends the clause building, so filters such as language or
        // mode do not apply to a lookup by cid.
        if (!TextUtils.isEmpty(filter.cid) && TextUtils.isEmpty(filter.filterKeyword)) {
            params.add(filter.cid!!.lowercase(Locale.getDefault()))
            where.append(" AND ").append("newspapers").append(".")
                .append("cid").append("=?")
            return
        }
        // A cid list without a keyword likewise ends here. queryNewspapers narrows further only
        // when a keyword is present.
        if (!filter.cidList.isEmpty() && TextUtils.isEmpty(filter.filterKeyword)) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            appendInClause(where, params, filter.cidList)
            return
        }
        // Only standalone builds hide rows whose visibility is not 1, and only for general
        // listings, not cid, edition or supplement lookups. makeVisibleAndReorder is the method
        // here that sets visibility.
        if (featureFlags.appBuild.isStandalone && filter.cid == null
                    && filter.parentForEditions == null && filter.parentItem == null
        ) {
            where.append(" AND ").append("newspapers").append(".").append("visibility")
            where.append("=1")
        }
        // The online editions row: only the publications read online (their replica is disabled).
        if (filter.editionType == Publication2.EditionType.OnlineEdition) {
            where.append(" AND newspapers.is_replica_disabled=1 ")
        }
        // The hot-spot list narrows the rows and does not return, so later terms still apply.
        if (!filter.featuredByHotSpotCidList.isEmpty()) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            appendInClause(where, params, filter.featuredByHotSpotCidList)
        }
        val parent: Publication2? = filter.parentItem
        // A parent marked isDownloaded, as addSupplementGroups marks group heads, skips this
        // supplement restriction entirely.
        if (parent != null && !parent.isDownloaded) {
            val cur: Cursor? = DatabaseQueries.rawQuery("SELECT cid  FROM newspaper_supplement WHERE parent_cid=?", arrayOf(parent.cid))
            if (cur != null) {
                val filteredCids: MutableSet<String?> = HashSet<String?>()
                // During a search the parent's own cid joins its supplements, so the title itself
                // can match the keyword.
                if (!TextUtils.isEmpty(filter.filterKeyword)) {
                    filteredCids.add(filter.parentItem!!.cid)
                }
                try {
                    while (cur.moveToNext()) filteredCids.add(cur.getString(0))
                } finally {
                    cur.close()
                }
                where.append(" AND ").append("newspapers").append(".").append("cid")
                // If the parent has no supplements, the set is empty and appendInClause's single
                // empty argument matches no row.
                appendInClause(where, params, filteredCids)
            }
            // Without a keyword or filterSupplements, the supplement list ignores every later
            // term: keyword, language, type, country, region, category and mode.
            if (!filter.filterSupplements && TextUtils.isEmpty(filter.filterKeyword)) {
                return
            }
        }
        if (!TextUtils.isEmpty(filter.filterKeyword)) {
            // The keyword is lowercased and wrapped in %, so "Times" becomes "%times%". That one
            // argument is then bound three times, for title, alternative_name and cid. SQLite LIKE
            // ignores case for ASCII letters.
            val keyword: String = "%" + filter.filterKeyword!!.lowercase(Locale.getDefault()) + "%"
            where.append(" AND (")
            where.append("newspapers").append(".").append("title").append(" LIKE ?")
            params.add(keyword)
            where.append(" OR ")
            where.append("newspapers").append(".")
                .append("alternative_name").append(" LIKE ?")
            params.add(keyword)
            where.append(" OR ")
            where.append("newspapers").append(".").append("cid")
                .append(" LIKE ?)")
            // Without a keyword, skipSupplementsSelection keeps only rows that are their own
            // parent.
            params.add(keyword)
        } else if (filter.skipSupplementsSelection) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            where.append("=").append("newspapers").append(".").append("parent_cid")
        }
        val language: Language? = filter.language
        if (language != null && !TextUtils.isEmpty(language.isoCode)) {
            where.append(" AND ").append("newspapers").append(".").append("language_iso")
            where.append("=?")
            // The iso code is lowercased before comparison, like country codes below.
            params.add(filter.language!!.isoCode.lowercase(Locale.getDefault()))
        }
        if (filter.type != null) {
            where.append(" AND ").append("newspapers").append(".").append("type")
            where.append("=?")
            // Types are stored as ordinals, as insertNewspapers binds them, so the ordinal is
            // compared as text.
            params.add(filter.type!!.ordinal.toString())
        }
        if (filter.types.isNotEmpty()) {
            // Each content type stands for its stored publication types (ordinals, as above).
            val ordinals = filter.types.flatMap { it.publicationTypes.asList() }.map { it.ordinal.toString() }
            where.append(" AND ").append("newspapers").append(".").append("type")
            where.append(" IN (").append(ordinals.joinToString(",") { "?" }).append(")")
            params.addAll(ordinals)
        }
        if (filter.country != null) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            where.append(" in (SELECT ").append("newspaper_cid").append(" FROM ")
                .append("newspapers_to_countries")
            where.append(" WHERE ").append("country_iso_code").append("=?)")
            // Country membership comes from the link table, not from the row's own
            // country_iso_code column.
            params.add(filter.country!!.isoCode.lowercase(Locale.getDefault()))
        }
        if (filter.region != null) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            where.append(" in (SELECT ").append("newspaper_cid").append(" FROM ")
                .append("newspapers_to_categories")
            where.append(" WHERE ").append("category_name").append("=?)")
            // Regions are category names in newspapers_to_categories.
            params.add(filter.region!!.name)
        }
        if (filter.category != null) {
            where.append(" AND ").append("newspapers").append(".").append("cid")
            where.append(" in (SELECT ").append("newspaper_cid").append(" FROM ")
                .append("newspapers_to_categories")
            where.append(" WHERE ").append("category_name").append("=? ")
            params.add(filter.category!!.name)
            // With a section, the subquery counts each title's links to either name and keeps
            // titles with exactly two. A title linked only to the category has count 1 and is
            // excluded.
            val section: Category? = filter.section
            if (section != null) {
                // only titles listed in both the category and the section
                where.append(" OR ").append("category_name").append("=? ")
                    .append(" GROUP BY ").append("newspaper_cid").append(" HAVING COUNT(")
                    .append("newspaper_cid").append(") = 2")
                params.add(section.name)
            }
            where.append(")")
        }
        // Modes not listed add no term. Recently's IN subquery complements the join added in
        // buildNewspaperQuery.
        when (filter.mode) {
            NewspaperFilter.FilterMode.Favorites -> {
                where.append(" AND ").append("newspapers").append(".")
                    .append("title_is_favorite")
                where.append("=1")
            }
            NewspaperFilter.FilterMode.Free -> {
                where.append(" AND ").append("newspapers").append(".").append("title_is_free")
                where.append("=1")
            }
            NewspaperFilter.FilterMode.Recently -> {
                where.append(" AND ").append("newspapers").append(".").append("cid")
                where.append(" in (SELECT ").append("CID").append(" FROM ")
                    .append("my_library_recent_orders")
                where.append(" WHERE ")
                    .append(buildServiceIdClause(filter.serviceIds, "service_id"))
                where.append(" )")
            }
            NewspaperFilter.FilterMode.Featured -> {
                where.append(" AND ").append("newspapers").append(".").append(
                    "title_is_featured")
                where.append("=1")
            }
            else -> {}
        }
    }

    /**
     * Writes " IN (?,?,...) " with one argument per value, each turned into a string with
     * toString. An empty collection becomes a single empty-string argument, so the SQL stays valid
     * and matches only an empty cid.
     */
    private fun appendInClause(where: StringBuilder, params: ArrayList<String>, values: Collection<*>) {
        val items: List<String> = if (values.isEmpty()) listOf("") else values.map { it.toString() }
        where.append(" IN (")
        for (index in items.indices) {
            if (index > 0) where.append(",")
            where.append("?")
            params.add(items[index])
        }
        where.append(") ")
    }

    /** The catalogue import's form of makeVisibleAndReorder (through the DAO the container hands out). */
    fun makeVisibleAndReorder(db: SQLiteDatabase, serviceId: Long, cid: String?, order: Int) =
        Companion.makeVisibleAndReorder(db, serviceId as Long?, cid, order)

    /**
     * Members in the companion are usable without an instance. The catalogue import and the group
     * code call them with their own database handle.
     */
    companion object {
        // Default select list for buildNewspaperQuery. It has no reading_allowed,
        // printing_allowed, export_allowed, media, is_right_to_left, subscribed or
        // regional_parent_name column. readNewspapers therefore leaves isDefault, isPremium,
        // isHidden, languageCode, hasArchive, hasRadioFlag and folder unset for a default query.
        @JvmField
        val columns: Array<String> = arrayOf("service_id", "cid", "title", "parent_name", "rate", "supplement_name",
            "country_iso_code", "title_is_free", "title_is_favorite", "language", "parent_cid", "regional_parent_cid",
            "type", "order_num", "language_iso", "date_latest", "date_activated", "preview_width", "preview_height",
            "layout_version", "issue_version", "expunge_version", "radio_disabled", "title_is_featured",
            "featured_order_num", "is_language_supported", "enable_smart", "schedule", "alternative_name", "slug",
            "background_color", "is_replica_disabled")

        // One CREATE INDEX statement per indexed newspapers column. The one named
        // ..._by_language_iso indexes the language column.
        @JvmField
        val indexes: Array<String> = arrayOf("CREATE INDEX newspapers_idx_by_language_iso ON newspapers(language);",
            "CREATE INDEX newspapers_idx_by_cid ON newspapers(cid);",
            "CREATE INDEX newspapers_idx_by_parent_cid ON newspapers(parent_cid);",
            "CREATE INDEX newspapers_idx_by_country_iso_code ON newspapers(country_iso_code);",
            "CREATE INDEX newspapers_idx_by_title_is_free ON newspapers(title_is_free);",
            "CREATE INDEX newspapers_idx_by_title_is_favorite ON newspapers(title_is_favorite);",
            "CREATE INDEX newspapers_idx_by_rate ON newspapers(rate);",
            "CREATE INDEX newspapers_idx_by_title ON newspapers(title);",
            "CREATE INDEX newspapers_idx_by_title_is_featured ON newspapers(title_is_featured);",
            "CREATE INDEX newspapers_idx_by_alternative_name ON newspapers(alternative_name);")

        // Offsets the featured order by the position of the service; flagged services go last
        @JvmStatic
        fun applyFeaturedOrder(publications: ArrayList<Publication2>, filter: NewspaperFilter, listener: io.reactivex.SingleEmitter<*>?) {
            // Only Featured listings with a non-empty service list are reshaped; every other call
            // leaves the list untouched.
            if (NewspaperFilter.FilterMode.Featured == filter.mode) {
                val services: List<Service>? = filter.services
                if (services != null && !services.isEmpty()) {
                    val overrides: MutableMap<String, Publication2> = HashMap(publications.size + 5)
                    // Flagged services share one layer past the last regular one. With services
                    // [A, B flagged, C], A gets layer 1, C gets layer 2, and B gets layer 4 (size
                    // 3 + 1).
                    val flaggedLayer: Int = filter.services.size + 1
                    var layer = 1
                    // Services are walked in filter order. Only unflagged services advance layer,
                    // so the flag does not shift the layers of the services after it.
                    for (service in filter.services) {
                        if (service.flag) {
                            for (pub in publications) {
                                if (isCancelled(listener)) return
                                if (pub.serviceId == service.serviceId) {
                                    // Adds the layer's hundreds to the stored featured order, so
                                    // B's order 2 becomes 402. Layers stay apart only while
                                    // featured orders are below 100.
                                    pub.sequence = flaggedLayer * 100 + pub.sequence
                                    pub.title = pub.title
                                    val existing: Publication2? = overrides[pub.cid]
                                    // For a cid in several services, the lowest resulting sequence
                                    // is kept, and on a tie the copy met first. A's 105 beats C's
                                    // 205.
                                    if (existing != null && existing.sequence <= pub.sequence) continue
                                    overrides[pub.cid] = pub
                                }
                            }
                            continue
                        }
                        for (pub in publications) {
                            if (isCancelled(listener)) return
                            if (pub.serviceId == service.serviceId) {
                                if (isCancelled(listener)) return
                                pub.sequence = layer * 100 + pub.sequence
                                pub.title = pub.title
                                val existing: Publication2? = overrides[pub.cid]
                                if (existing != null && existing.sequence <= pub.sequence) continue
                                overrides[pub.cid] = pub
                            }
                        }
                        layer++
                    }
                    // Publications whose service is not in the filter never enter overrides, so
                    // they are dropped. The survivors come back in HashMap order.
                    publications.clear()
                    publications.addAll(overrides.values)
                }
            }
        }

        // Folds rows that share cid and issue date into the first one met, which collects the
        // others as supplements. The key uses Date.toString, so every undated copy of a cid shares
        // one key ending in "null". The result is in HashMap order.
        @JvmStatic
        fun groupDuplicates(publications: ArrayList<Publication2>): ArrayList<Publication2> {
            val cache: MutableMap<String, Publication2> = HashMap()
            for (p in publications) {
                val id = "${p.cid} ${p.issueDate}"
                val existing: Publication2? = cache[id]
                if (existing != null) {
                    // The supplements list is created on first need; a cid seen once keeps
                    // whatever it had.
                    if (existing.supplements == null) existing.supplements = ArrayList<Publication2>()
                    (existing.supplements as ArrayList<Publication2>).add(p)
                    continue
                }
                cache[id] = p
            }
            return ArrayList(cache.values)
        }

        // Maps each row to a new Publication2 and always closes the cursor. A null cursor gives an
        // empty list, and a disposed emitter stops the loop with an empty list. Columns are looked
        // up by name, and a missing column leaves its field at the object's default. The
        // column-to-field pairing matches what insertNewspapers binds for most columns.
        @JvmStatic
        fun readNewspapers(cursor: Cursor?, listener: io.reactivex.SingleEmitter<*>?): ArrayList<Publication2> {
            if (cursor == null) return ArrayList()
            val publications: ArrayList<Publication2> = ArrayList(Math.min(0, cursor.count))
            val countries: MutableMap<String, Country> = HashMap<String, Country>()
            val languages: MutableMap<String, Language> = HashMap<String, Language>()
            try {
                // A recently_service_id column takes precedence over service_id when the cursor
                // has one.
                var latestServiceColumn: Int = cursor.getColumnIndex("recently_service_id")
                if (latestServiceColumn < 0) {
                    latestServiceColumn = cursor.getColumnIndex("service_id")
                }
                // getColumnIndex returns -1 for an absent column. Each read below is guarded by
                // that check, so narrow selections such as COUNT(*) or cid lists read without
                // error.
                val cidColumn: Int = cursor.getColumnIndex("cid")
                val titleColumn: Int = cursor.getColumnIndex("title")
                val parentNameColumn: Int = cursor.getColumnIndex("parent_name")
                val defaultColumn: Int = cursor.getColumnIndex("reading_allowed")
                val premiumColumn: Int = cursor.getColumnIndex("printing_allowed")
                val signedPdfColumn: Int = cursor.getColumnIndex("export_allowed")
                val hiddenColumn: Int = cursor.getColumnIndex("enable_smart")
                val smartEnabledColumn: Int = cursor.getColumnIndex("background_color")
                val pageCountColumn: Int = cursor.getColumnIndex("media")
                val languageCodeColumn: Int = cursor.getColumnIndex("is_right_to_left")
                val archiveColumn: Int = cursor.getColumnIndex("rate")
                val issueCountColumn: Int = cursor.getColumnIndex("supplement_name")
                val freeSampleColumn: Int = cursor.getColumnIndex("schedule")
                val descriptionColumn: Int = cursor.getColumnIndex("subscribed")
                val scheduleColumn: Int = cursor.getColumnIndex("country_iso_code")
                val radioColumn: Int = cursor.getColumnIndex("title_is_favorite")
                val sectionNameColumn: Int = cursor.getColumnIndex("title_is_featured")
                val isoCodeColumn: Int = cursor.getColumnIndex("language")
                val isFavoriteColumn: Int = cursor.getColumnIndex("parent_cid")
                val featuredColumn: Int = cursor.getColumnIndex("title_is_free")
                val isOnlineColumn: Int = cursor.getColumnIndex("is_language_supported")
                val parentColumn: Int = cursor.getColumnIndex("language_iso")
                val latestIssueColumn: Int = cursor.getColumnIndex("date_latest")
                val latestIssueDateColumn: Int = cursor.getColumnIndex("recently_date")
                val activeToColumn: Int = cursor.getColumnIndex("date_activated")
                val orderColumn: Int = cursor.getColumnIndex("preview_width")
                val countColumn: Int = cursor.getColumnIndex("preview_height")
                val issueVersionColumn: Int = cursor.getColumnIndex("layout_version")
                val downloadStatusColumn: Int = cursor.getColumnIndex("expunge_version")
                val attributesColumn: Int = cursor.getColumnIndex("radio_disabled")
                val sequenceColumn: Int = cursor.getColumnIndex("issue_version")
                val typeColumn: Int = cursor.getColumnIndex("type")
                val orderNumColumn: Int = cursor.getColumnIndex("order_num")
                val ord1Column: Int = cursor.getColumnIndex("context_order")
                val i: Int = cursor.getColumnIndex("is_replica_disabled")
                val ord3Column: Int = cursor.getColumnIndex("featured_order_num")
                val sortTitleColumn: Int = cursor.getColumnIndex("regional_parent_cid")
                val selectedDateColumn: Int = cursor.getColumnIndex("regional_parent_name")
                val alternateCidColumn: Int = cursor.getColumnIndex("slug")
                while (cursor.moveToNext()) {
                    if (isCancelled(listener)) return ArrayList()
                    val p = Publication2()
                    if (latestServiceColumn >= 0) p.serviceId = cursor.getLong(latestServiceColumn)
                    if (cidColumn >= 0) p.cid = cursor.getString(cidColumn)
                    if (titleColumn >= 0) p.title = cursor.getString(titleColumn)
                    if (parentNameColumn >= 0) p.logoUrl = cursor.getString(parentNameColumn)
                    if (defaultColumn >= 0) p.isDefault = cursor.getInt(defaultColumn) != 0
                    if (premiumColumn >= 0) p.isPremium = cursor.getInt(premiumColumn) != 0
                    if (signedPdfColumn >= 0) p.isHidden = cursor.getInt(signedPdfColumn) != 0
                    if (hiddenColumn >= 0) p.smartEnabled = cursor.getInt(hiddenColumn) != 0
                    if (smartEnabledColumn >= 0) p.pageCount = cursor.getInt(smartEnabledColumn)
                    if (pageCountColumn >= 0) p.languageCode = cursor.getString(pageCountColumn)
                    if (languageCodeColumn >= 0) p.hasArchive =
                        cursor.getInt(languageCodeColumn) != 0
                    if (archiveColumn >= 0) p.issueCount = cursor.getInt(archiveColumn)
                    if (issueCountColumn >= 0) p.description = cursor.getString(issueCountColumn)
                    if (freeSampleColumn >= 0) p.schedule = cursor.getString(freeSampleColumn)
                    if (descriptionColumn >= 0) p.hasRadioFlag =
                        cursor.getInt(descriptionColumn) != 0
                    // Each country code is created once per call and cached; every row gets its
                    // own clone. sectionName also keeps the raw code, which insertNewspapers
                    // writes back to country_iso_code.
                    if (scheduleColumn >= 0) {
                        val countryCode: String? = cursor.getString(scheduleColumn)
                        if (!TextUtils.isEmpty(countryCode)) {
                            var country: Country? = countries[countryCode]
                            if (country == null) {
                                country = Country(0, cursor.getString(scheduleColumn), "")
                                countries[countryCode!!] = country
                            }
                            p.serverInfo = country.clone() as Country
                            p.sectionName = cursor.getString(scheduleColumn)
                        }
                    }
                    if (radioColumn >= 0) p.isLocked = cursor.getInt(radioColumn) != 0
                    if (sectionNameColumn >= 0) p.isFeatured =
                        cursor.getInt(sectionNameColumn) != 0
                    if (isoCodeColumn >= 0 && parentColumn >= 0) {
                        // The cache key joins language and language_iso, so two rows with the same
                        // pair share one Language instance. Both columns must be present.
                        val isoCode = "${cursor.getString(isoCodeColumn)}_${cursor.getString(parentColumn)}"
                        var language: Language? = languages[isoCode]
                        if (language == null) {
                            language = Language(
                                    cursor.getString(isoCodeColumn), cursor.getString(parentColumn))
                            languages[isoCode] = language
                        }
                        p.accessInfo = language
                    }
                    if (isFavoriteColumn >= 0) p.parentCid = cursor.getString(isFavoriteColumn)
                    if (featuredColumn >= 0) p.free = cursor.getInt(featuredColumn) != 0
                    if (isOnlineColumn >= 0) p.radioOverride = cursor.getInt(isOnlineColumn) != 0
                    if (parentColumn >= 0) p.shortTitle = cursor.getString(parentColumn)
                    // A stored 0 counts as unset. recently_date, the last order in Recently mode,
                    // wins over date_latest.
                    if (latestIssueDateColumn >= 0 && cursor.getLong(latestIssueDateColumn) != 0L) p.issueDate =
                        Date(cursor.getLong(latestIssueDateColumn))
                    else if (latestIssueColumn >= 0 && cursor.getLong(latestIssueColumn) != 0L) p.issueDate =
                        Date(cursor.getLong(latestIssueColumn))
                    // publishedDate stays at its default when date_activated is 0 or absent.
                    if (activeToColumn >= 0 && cursor.getLong(activeToColumn) != 0L) p.publishedDate =
                        Date(cursor.getLong(activeToColumn))
                    if (orderColumn >= 0) p.pageTotal = cursor.getInt(orderColumn)
                    if (countColumn >= 0) p.downloadStatus = cursor.getInt(countColumn)
                    if (sortTitleColumn >= 0) p.fileName = cursor.getString(sortTitleColumn)
                    if (selectedDateColumn >= 0) p.folder = cursor.getString(selectedDateColumn)
                    // The stored ordinal indexes PublicationType.values(); it must be within the
                    // enum's range.
                    if (typeColumn >= 0) p.type =
                        Publication2.PublicationType.values()[cursor.getInt(typeColumn)]
                    // fileSize holds the order used by OrderComparator: the join's context_order
                    // when selected, otherwise order_num.
                    if (ord1Column > 0) p.fileSize = cursor.getLong(ord1Column)
                    else if (orderNumColumn >= 0) p.fileSize = cursor.getLong(orderNumColumn)
                    if (downloadStatusColumn >= 0) p.expungeVersion = cursor.getString(downloadStatusColumn)
                    // Each of these three integer reads is wrapped on its own. A failure is logged
                    // and the rest of the row is still read.
                    if (issueVersionColumn >= 0) {
                        try {
                            p.radioStreams = cursor.getInt(issueVersionColumn)
                        } catch (e: Exception) {
                            logging.Logger.e(e)
                        }
                    }
                    if (attributesColumn >= 0) {
                        try {
                            p.layoutType = cursor.getInt(attributesColumn)
                        } catch (e: Exception) {
                            logging.Logger.e(e)
                        }
                    }
                    if (sequenceColumn >= 0) {
                        try {
                            p.issueVersion = cursor.getInt(sequenceColumn)
                        } catch (e: Exception) {
                            logging.Logger.e(e)
                        }
                    }
                    if (ord3Column >= 0) p.sequence = cursor.getInt(ord3Column)
                    if (alternateCidColumn >= 0) p.alternateCid = cursor.getString(alternateCidColumn)
                    if (i >= 0) p.isOnline = cursor.getInt(i) != 0
                    publications.add(p)
                }
                // Errors other than the three guarded reads leave this method after the cursor is
                // closed, with the partial list dropped.
                return publications
            } finally {
                cursor.close()
            }
        }

        // Sets or clears title_is_favorite on the rows of one cid in one service. It does nothing
        // when no database is open. The cid is used as given, not lowercased. Update errors are
        // logged, not thrown.
        @JvmStatic
        fun setFavorite(service: Service, cid: String?, favorite: Boolean) {
            val cv: ContentValues = ContentValues()
            cv.put("title_is_favorite", if (favorite) 1 else 0)
            // Throws if the container has no database helper; only a null database from the helper
            // is handled by returning.
            val db: SQLiteDatabase = AppContainer.getInstance().databaseHelper!!.getDatabase()
                ?: return
            try {
                db.update("newspapers",
                    cv,
                    "cid=? and service_id=?",
                    arrayOf(cid, service.serviceId.toString()))
            } catch (e: Exception) {
                logging.Logger.e(e)
            }
        }

        // Writes the catalogue order for one cid in one service, on the handle the caller passes.
        // A null serviceId becomes the text "null" in the argument. Errors are logged under the
        // newspapers tag.
        @JvmStatic
        fun updateOrder(db: SQLiteDatabase, serviceId: Long?, cid: String?, order: Int) {
            val cv: ContentValues = ContentValues()
            cv.put("order_num", order)
            try {
                db.update("newspapers", cv, "cid=? and service_id=?", arrayOf(cid, serviceId.toString()))
            } catch (e: Exception) {
                val logger = logging.Logger.Forest
                logger.tag("newspapers")
                logger.e(e)
            }
        }

        // Like updateOrder, but also sets visibility=1. That makes the row pass the standalone
        // visibility term in appendFilterClauses.
        @JvmStatic
        fun makeVisibleAndReorder(db: SQLiteDatabase, serviceId: Long?, cid: String?, order: Int) {
            val cv: ContentValues = ContentValues()
            cv.put("visibility", 1)
            cv.put("order_num", order)
            try {
                db.update("newspapers", cv, "cid=? and service_id=?", arrayOf(cid, serviceId.toString()))
            } catch (e: Exception) {
                val logger = logging.Logger.Forest
                logger.tag("newspapers")
                logger.e(e)
            }
        }

        /** The catalog loader's name for buildServiceIdClause (column IN the service ids). */
        @JvmStatic
        fun buildInClause(servicesOrder: Array<out Long?>?, column: String): String = buildServiceIdClause(servicesOrder, column)

        // ORs one equality per non-null service id, with the ids written into the SQL as numbers
        // rather than bound. For example, [3, null, 7] on service_id gives " ( service_id=3  OR
        // service_id=7  ) ". A null, empty or all-null array gives "1=1 ", which matches every
        // service.
        @JvmStatic
        fun buildServiceIdClause(servicesOrder: Array<out Long?>?, column: String): String {
            if (servicesOrder != null && servicesOrder.size > 0) {
                val order: StringBuilder = StringBuilder()
                for (serviceId in servicesOrder) {
                    if (serviceId != null) {
                        if (order.length > 0) {
                            order.append(" OR ")
                        }
                        order.append(column).append("=").append(serviceId).append(" ")
                    }
                }
                if (order.length > 0) {
                    return " ( " + order.toString() + " ) "
                }
            }
            return "1=1 "
        }

        // A null listener never counts as cancelled, so queries without an emitter always run to
        // the end.
        @JvmStatic
        fun isCancelled(listener: io.reactivex.SingleEmitter<*>?): Boolean {
            return listener != null && listener.isDisposed
        }

        // Writes each publication into newspapers. If the list is not empty, it then adds country
        // link rows, and then category link rows for its pages and articles. Each table uses its
        // own InsertHelper, closed in finally. Nothing here opens a transaction.
        @JvmStatic
        fun insertNewspapers(db: SQLiteDatabase, newspapers: LinkedList<Publication2>) {
            // Column indexes are resolved once. prepareForInsert clears the bindings for each row,
            // so any optional value not bound below is inserted as NULL.
            val insertNewspaper: DatabaseUtils.InsertHelper = DatabaseUtils.InsertHelper(db, "newspapers")
            try {
                val serviceIdColumn: Int = insertNewspaper.getColumnIndex("service_id")
                val cidColumn: Int = insertNewspaper.getColumnIndex("cid")
                val titleColumn: Int = insertNewspaper.getColumnIndex("title")
                val parentNameColumn: Int = insertNewspaper.getColumnIndex("parent_name")
                val defaultIdColumn: Int = insertNewspaper.getColumnIndex("reading_allowed")
                val premiumIdColumn: Int = insertNewspaper.getColumnIndex("printing_allowed")
                val hiddenColumn: Int = insertNewspaper.getColumnIndex("export_allowed")
                val smartEnabledColumn: Int = insertNewspaper.getColumnIndex("enable_smart")
                val pageCountColumn: Int = insertNewspaper.getColumnIndex("background_color")
                val languageCodeColumn: Int = insertNewspaper.getColumnIndex("media")
                val hasArchiveColumn: Int = insertNewspaper.getColumnIndex("is_right_to_left")
                val issueCountColumn: Int = insertNewspaper.getColumnIndex("rate")
                val descriptionColumn: Int = insertNewspaper.getColumnIndex("supplement_name")
                val scheduleColumn: Int = insertNewspaper.getColumnIndex("schedule")
                val radioOverrideColumn: Int = insertNewspaper.getColumnIndex("subscribed")
                val countryOrderColumn: Int = insertNewspaper.getColumnIndex("country_iso_code")
                val freeSampleColumn: Int = insertNewspaper.getColumnIndex("title_is_free")
                val isFavoriteColumn: Int = insertNewspaper.getColumnIndex("title_is_favorite")
                val featuredOrderColumn: Int = insertNewspaper.getColumnIndex("title_is_featured")
                val languageColumn: Int = insertNewspaper.getColumnIndex("language")
                val parentColumn: Int = insertNewspaper.getColumnIndex("parent_cid")
                val sortTitleColumn: Int = insertNewspaper.getColumnIndex("regional_parent_cid")
                val selectedDateColumn: Int = insertNewspaper.getColumnIndex("regional_parent_name")
                val isOnlineColumn: Int = insertNewspaper.getColumnIndex("is_language_supported")
                val shortTitleColumn: Int = insertNewspaper.getColumnIndex("language_iso")
                val orderColumn: Int = insertNewspaper.getColumnIndex("preview_width")
                val countColumn: Int = insertNewspaper.getColumnIndex("preview_height")
                val latestIssueDateColumn: Int = insertNewspaper.getColumnIndex("date_latest")
                val activeToColumn: Int = insertNewspaper.getColumnIndex("date_activated")
                val typeColumn: Int = insertNewspaper.getColumnIndex("type")
                val issueVersionColumn: Int = insertNewspaper.getColumnIndex("layout_version")
                val downloadStatusColumn: Int = insertNewspaper.getColumnIndex("expunge_version")
                val attributesColumn: Int = insertNewspaper.getColumnIndex("radio_disabled")
                val sequenceColumn: Int = insertNewspaper.getColumnIndex("issue_version")
                val featuredSequenceColumn: Int = insertNewspaper.getColumnIndex("featured_order_num")
                val searchTitleColumn: Int = insertNewspaper.getColumnIndex("alternative_name")
                val displayCidColumn: Int = insertNewspaper.getColumnIndex("slug")
                val order1Column: Int = insertNewspaper.getColumnIndex("order_num")
                val isOnlineEditionColumn: Int = insertNewspaper.getColumnIndex("is_replica_disabled")
                for (publication in newspapers) {
                    insertNewspaper.prepareForInsert()
                    insertNewspaper.bind(serviceIdColumn, publication.serviceId)
                    insertNewspaper.bind(cidColumn, publication.cid)
                    insertNewspaper.bind(titleColumn, publication.title)
                    insertNewspaper.bind(searchTitleColumn, publication.searchTitle)
                    insertNewspaper.bind(displayCidColumn, publication.displayCid)
                    // fileSize goes to order_num, mirroring readNewspapers.
                    insertNewspaper.bind(order1Column, publication.fileSize)
                    // An empty logo value, like an empty description or parent cid below, is
                    // stored as NULL.
                    if (!TextUtils.isEmpty(publication.logoUrl)) insertNewspaper.bind(
                        parentNameColumn,
                        publication.logoUrl)
                    insertNewspaper.bind(defaultIdColumn, publication.isDefault)
                    insertNewspaper.bind(premiumIdColumn, publication.isPremium)
                    insertNewspaper.bind(hiddenColumn, publication.isHidden)
                    insertNewspaper.bind(smartEnabledColumn, publication.smartEnabled)
                    insertNewspaper.bind(pageCountColumn, publication.pageCount)
                    insertNewspaper.bind(languageCodeColumn, publication.languageCode)
                    insertNewspaper.bind(hasArchiveColumn, publication.hasArchive)
                    insertNewspaper.bind(issueCountColumn, publication.issueCount)
                    if (!TextUtils.isEmpty(publication.description)) insertNewspaper.bind(
                        descriptionColumn, publication.description)
                    insertNewspaper.bind(scheduleColumn, publication.schedule)
                    insertNewspaper.bind(radioOverrideColumn, publication.hasRadioFlag)
                    // A null section name is written as an empty string, never as NULL.
                    insertNewspaper.bind(countryOrderColumn,
                        if (publication.sectionName != null) publication.sectionName else "")
                    insertNewspaper.bind(freeSampleColumn, publication.isFree)
                    insertNewspaper.bind(isFavoriteColumn, publication.isLocked)
                    insertNewspaper.bind(featuredOrderColumn, publication.isFeatured)
                    insertNewspaper.bind(sortTitleColumn, publication.fileName)
                    insertNewspaper.bind(selectedDateColumn, publication.folder)
                    insertNewspaper.bind(languageColumn, publication.accessInfo.name)
                    if (!TextUtils.isEmpty(publication.parentCid)) {
                        insertNewspaper.bind(parentColumn, publication.parentCid)
                    }
                    insertNewspaper.bind(isOnlineColumn, publication.radioOverride)
                    insertNewspaper.bind(shortTitleColumn, publication.shortTitle)
                    // A zero or negative value leaves the column NULL.
                    if (publication.pageTotal > 0) insertNewspaper.bind(orderColumn,
                        publication.pageTotal)
                    if (publication.downloadStatus > 0) insertNewspaper.bind(countColumn,
                        publication.downloadStatus)
                    // Dates are stored as epoch milliseconds. readNewspapers treats a stored 0 as
                    // unset.
                    val issueDate: Date? = publication.issueDate
                    if (issueDate != null) insertNewspaper.bind(latestIssueDateColumn,
                        issueDate.time)
                    val publishedDate: Date? = publication.publishedDate
                    if (publishedDate != null) insertNewspaper.bind(activeToColumn,
                        publishedDate.time)
                    // Stored as the enum ordinal, the form appendFilterClauses compares with and
                    // readNewspapers indexes back.
                    insertNewspaper.bind(typeColumn, publication.type.ordinal)
                    insertNewspaper.bind(downloadStatusColumn, publication.expungeVersion)
                    insertNewspaper.bind(issueVersionColumn, publication.radioStreams)
                    insertNewspaper.bind(attributesColumn, publication.layoutType)
                    insertNewspaper.bind(sequenceColumn, publication.issueVersion)
                    val sequence: Int? = publication.sequence
                    if (sequence != null) insertNewspaper.bind(featuredSequenceColumn,
                        sequence)
                    insertNewspaper.bind(isOnlineEditionColumn, publication.isOnline)
                    insertNewspaper.execute()
                }
            } finally {
                insertNewspaper.close()
            }
            AppContainer.getInstance().libraryProvider.get()
            // Every newspaper gets at least one country row. For example, a title with two
            // countries in issues gets two rows, and one with none gets a single row holding its
            // section name, or "" when that is null.
            if (!newspapers.isEmpty()) {
                val insertNewspaperCountry: DatabaseUtils.InsertHelper = DatabaseUtils.InsertHelper(db,
                    "newspapers_to_countries")
                try {
                    val newspaperServiceIdColumn: Int = insertNewspaperCountry.getColumnIndex(
                        "newspaper_service_id")
                    val newspaperCidColumn: Int = insertNewspaperCountry.getColumnIndex("newspaper_cid")
                    val countryIsoCodeColumn: Int = insertNewspaperCountry.getColumnIndex(
                        "country_iso_code")
                    for (newspaper in newspapers) {
                        val issues: ArrayList<Country>? = newspaper.issues as ArrayList<Country>?
                        if (issues != null && issues.size != 0) {
                            for (country in issues) {
                                insertNewspaperCountry.prepareForInsert()
                                insertNewspaperCountry.bind(newspaperServiceIdColumn,
                                    newspaper.serviceId)
                                insertNewspaperCountry.bind(newspaperCidColumn, newspaper.cid)
                                insertNewspaperCountry.bind(countryIsoCodeColumn, country.isoCode)
                                insertNewspaperCountry.execute()
                            }
                            continue
                        }
                        insertNewspaperCountry.prepareForInsert()
                        insertNewspaperCountry.bind(newspaperServiceIdColumn,
                            newspaper.serviceId)
                        insertNewspaperCountry.bind(newspaperCidColumn, newspaper.cid)
                        insertNewspaperCountry.bind(countryIsoCodeColumn,
                            if (newspaper.sectionName != null) newspaper.sectionName else "")
                        insertNewspaperCountry.execute()
                    }
                } finally {
                    insertNewspaperCountry.close()
                }
            }
            AppContainer.getInstance().catalogProvider.get()
            // Pages and articles go through the same helper and column indexes.
            // NewspaperCategoryDao.insertRecursive does the per-category inserts.
            val insertNewspaperCategory: DatabaseUtils.InsertHelper = DatabaseUtils.InsertHelper(db,
                "newspapers_to_categories")
            try {
                val newspaperServiceIdColumn1: Int = insertNewspaperCategory.getColumnIndex(
                    "newspaper_service_id")
                val newspaperCidColumn1: Int = insertNewspaperCategory.getColumnIndex(
                    "newspaper_cid")
                val categoryNameColumn: Int = insertNewspaperCategory.getColumnIndex("category_name")
                val orderColumn1: Int = insertNewspaperCategory.getColumnIndex(
                    "newspaper_order")
                for (newspaper in newspapers) {
                    val pages: ArrayList<Category>? = newspaper.pages as ArrayList<Category>?
                    if (pages != null) for (page in pages) {
                        NewspaperCategoryDao.insertRecursive(insertNewspaperCategory,
                            newspaperServiceIdColumn1,
                            newspaperCidColumn1,
                            categoryNameColumn,
                            orderColumn1,
                            newspaper,
                            page)
                    }
                    val articles: ArrayList<Category>? = newspaper.articles as ArrayList<Category>?
                    if (articles != null) for (article in articles) {
                        NewspaperCategoryDao.insertRecursive(insertNewspaperCategory,
                            newspaperServiceIdColumn1,
                            newspaperCidColumn1,
                            categoryNameColumn,
                            orderColumn1,
                            newspaper,
                            article)
                    }
                }
            } finally {
                // Closed on every path, including a failed insert.
                insertNewspaperCategory.close()
            }
        }
    }
}
