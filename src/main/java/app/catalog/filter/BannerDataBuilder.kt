/*
 * Builds the catalog's list of filter banners in a fixed order. When the filter has no type, it
 * first adds type banners from a grouped count of publications, then optional book and puzzle
 * banners; a free-titles banner follows, then country banners. Countries are gathered by priority:
 * the user's country, the registered countries from each service profile, the countries of
 * favorite titles by count, and otherwise the detected country. A country becomes a banner only if
 * its filtered title count is above zero. Everything runs synchronously, including the database
 * queries and a blocking profile fetch per service.
 */
package app.catalog.filter

import android.text.TextUtils
import app.database.CountryComparator
import app.database.DatabaseQueries
import app.database.LocalizedNameComparator
import app.database.NewspaperDao
import app.landalix.ProfileRepository
import app.di5.AppContainer
import logging.Logger
import app.ui2.UserSocialProfile
import catalog3.Country
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.FilterMode
import com.evsanor.pressreader.android.core.catalog.Publication2
import java.text.Collator
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale

object BannerDataBuilder {

    @JvmStatic
    fun buildBanners(
        onlyFavorite: Boolean,
        commonFilter: NewspaperFilter,
        profileRepository: ProfileRepository,
        isBooksEnabled: Boolean,
        isPuzzlesEnabled: Boolean
    ): ArrayList<FilterItem> {
        val banners = ArrayList<FilterItem>(3)
        // Clears the keyword on the caller's filter itself, not on a copy, so the caller's object
        // is changed and every clone below also has no keyword.
        commonFilter.filterKeyword = null
        // The per-type breakdown is built only when no type is chosen; with a type set, the result
        // holds only the free and country banners.
        if (commonFilter.type == null) {
            // Breakdown by publication type
            val bookRepository: NewspaperDao = AppContainer.getInstance().getBookRepository()
            val content = ArrayList<NewspaperDao.ServiceRank>()
            // The WHERE clause starts with the service-id condition, and appendFilterClauses adds
            // the filter's other conditions, pushing their values into sqlFilterArgs to be bound
            // as query arguments.
            val sqlFilter =
                StringBuilder(NewspaperDao.buildServiceIdClause(commonFilter.serviceIds, "newspapers.service_id"))
            val sqlFilterArgs = ArrayList<String>()
            bookRepository.appendFilterClauses(commonFilter, sqlFilter, sqlFilterArgs)
            // If rawQuery returns null, ?.use skips reading and content stays empty; otherwise use
            // closes the cursor after the loop.
            DatabaseQueries
                .rawQuery(
                    "SELECT newspapers.type, count(DISTINCT newspapers.cid) FROM newspapers " +
                            "WHERE $sqlFilter GROUP BY newspapers.type",
                    sqlFilterArgs.toTypedArray()
                )?.use { c ->
                    while (c.moveToNext()) {
                        try {
                            val serviceRank = NewspaperDao.ServiceRank()
                            // Column 0 holds the type's ordinal. An ordinal outside the enum
                            // throws, and the catch logs it and skips only that row.
                            serviceRank.type = Publication2.PublicationType.values()[c.getInt(0)]
                            serviceRank.count = c.getInt(1)
                            content.add(serviceRank)
                        } catch (e: Exception) {
                            Logger.logError(e)
                        }
                    }
                }
            val collator: Collator = Collator.getInstance()
            collator.strength = Collator.SECONDARY
            // Sorts by localized name with SECONDARY strength, so case differences do not change
            // the order but accents do.
            Collections.sort(content, LocalizedNameComparator(collator))
            for (rank in content) {
                run {
                    val name: String = rank.type!!.getLocalizedName()
                    val item = FilterItem(1, name)
                    // Each banner gets its own clone, so setting type, title and path leaves
                    // commonFilter and the other banners untouched.
                    item.filter = commonFilter.clone()
                    item.filter!!.type = rank.type
                    item.count = rank.count
                    item.filter!!.title = name
                    // Every type other than Newspaper gets the "magazines" path.
                    item.filter!!.path = if (rank.type === Publication2.PublicationType.Newspaper) "newspapers" else "magazines"
                    banners.add(item)
                }
            }
            if (isBooksEnabled) {
                run {
                    val name: String = Publication2.PublicationType.Book.getLocalizedName()
                    val item = FilterItem(1, name)
                    item.filter = commonFilter.clone()
                    item.filter!!.type = Publication2.PublicationType.Book
                    // Book and puzzle banners are not counted, so their count is always 0.
                    item.count = 0
                    item.filter!!.title = name
                    item.filter!!.path = "books"
                    banners.add(item)
                }
            }
            if (isPuzzlesEnabled) {
                run {
                    val name: String =
                        Publication2.PublicationType.Puzzle.getLocalizedName()
                    val item = FilterItem(1, name)
                    item.filter = commonFilter.clone()
                    item.filter!!.type = Publication2.PublicationType.Puzzle
                    item.count = 0
                    item.filter!!.title = name
                    item.filter!!.path = "games"
                    banners.add(item)
                }
            }
        }
        if (!onlyFavorite) {
            // The count uses a clone in Free mode. The banner is kept only when at least one free
            // title matches, and this clone becomes its filter.
            val anotherFilter: NewspaperFilter = commonFilter.clone()
            anotherFilter.mode = NewspaperFilter.FilterMode.Free
            val count: Int = AppContainer.getInstance().getBookRepository().countNewspapers(anotherFilter)
            if (count > 0) {
                val name: String = AppContainer.getInstance()
                    .appContext.getString(R.string.free_titles_20char_max)
                val item = FilterItem(1, name)
                item.filter = anotherFilter
                item.count = count
                item.filter!!.title = name
                item.filter!!.path = "free"
                banners.add(item)
            }
        }

        // Show where I live first
        val iso_codes: MutableSet<String?> = LinkedHashSet()
        if (Country.isKnownCountry(AppContainer.getInstance().getRatingProvider().getUserCountry().isoCode)) {
            iso_codes.add(
                AppContainer.getInstance()
                    .getRatingProvider().getUserCountry().isoCode.lowercase(Locale.getDefault())
            )
        }

        // Show where I registered second
        run {
            val services: java.util.ArrayList<Service> = AppContainer.getInstance().getServiceReachability().getServices(false)
            for (service in services) {
                try {
                    // blockingGet waits for each service's profile in turn. A failure for one
                    // service is logged and the loop moves on to the next.
                    val result = profileRepository.fetchProfile(
                        service,
                        false
                    ).blockingGet() as UserSocialProfile?
                    if (result != null && Country.isKnownCountry(
                            result.userRegisteredCountry
                        )
                    ) iso_codes.add(result.userRegisteredCountry!!.lowercase(Locale.getDefault()))
                } catch (e: Exception) {
                    Logger.errorLogger.tag("BannerDataBuilder")
                    Logger.errorLogger.e(e, "Error getting user social profile: ")
                }
            }
        }

        // Show where my favorites are published then
        run {
            val bookRepository: NewspaperDao = AppContainer.getInstance().getBookRepository()
            // A new Favorites-mode filter is used rather than a clone of commonFilter, so the
            // caller's filter settings do not narrow this query.
            val commonFilterClone = NewspaperFilter(FilterMode.Favorites)
            val countries = ArrayList<Country>()
            val sqlFilter = StringBuilder(
                NewspaperDao.buildServiceIdClause(
                    commonFilterClone.serviceIds,
                    "newspapers.service_id"
                )
            )
            val sqlFilterArgs = ArrayList<String>()
            bookRepository.appendFilterClauses(commonFilterClone, sqlFilter, sqlFilterArgs)
            try {
                // Counts distinct titles per country by joining on newspapers.country_iso_code.
                // Any error is logged, and countries keeps whatever rows were read before it.
                val cursor = DatabaseQueries.rawQuery(" SELECT iso_code, name, count(distinct newspapers.cid)" +
                            " counter  FROM countries C  INNER JOIN newspapers" +
                            " ON newspapers.country_iso_code=C.iso_code WHERE $sqlFilter GROUP BY iso_code",
                        sqlFilterArgs.toTypedArray()
                    )
                if (cursor != null) {
                    cursor.use {
                        val isoCodeIndex = cursor.getColumnIndex("iso_code")
                        val nameIndex = cursor.getColumnIndex("name")
                        val counterIndex = cursor.getColumnIndex("counter")
                        while (cursor.moveToNext()) {
                            countries.add(
                                Country(
                                    cursor.getInt(counterIndex),
                                    cursor.getString(isoCodeIndex),
                                    cursor.getString(nameIndex)
                                )
                            )
                        }
                    }
                    val collator: Collator = Collator.getInstance()
                    collator.strength = Collator.SECONDARY
                    // The rank sort below replaces this order, but Collections.sort is stable, so
                    // countries with equal counts stay in name order.
                    Collections.sort(countries, CountryComparator(collator))
                }
            } catch (e: Exception) {
                Logger.logError(e)
            }

            // Sort by rank
            Collections.sort(countries, Comparator { lhs, rhs ->
                java.lang.Float.compare(
                    rhs.newsCount.toFloat(), lhs.newsCount.toFloat()
                )
            })
            for (country in countries) {
                iso_codes.add(country.isoCode.lowercase(Locale.getDefault()))
            }
        }

        // Fall back to the detected current country
        if (iso_codes.isEmpty()) {
            val c: Country? = Country.detectCurrent()
            if (c != null) iso_codes.add(c.isoCode.lowercase(Locale.getDefault()))
        }

        // Finally, add a banner for each collected country that has titles
        for (isoCode in iso_codes) {
            // The set allows null, and TextUtils.isEmpty treats null as empty, so null and blank
            // codes are skipped.
            if (TextUtils.isEmpty(isoCode)) {
                continue
            }
            // Builds a Country from the code alone, with count 0 and a null name argument; the
            // check below skips the code when the resulting name is null or empty.
            val c = Country(0, isoCode, null)
            if (TextUtils.isEmpty(c.name)) {
                continue
            }
            val item = FilterItem(2, c.name)
            item.filter = commonFilter.clone()
            item.filter!!.country = c
            item.filter!!.title = c.name
            // For example, the code "ca" gives "country.ca".
            item.filter!!.updatePath("country." + c.isoCode)
            item.filter!!.services = commonFilter.services
            // Each country is counted under the caller's full filter plus the country, so a
            // country with no titles under the current filter gets no banner.
            item.count = AppContainer.getInstance().getBookRepository().countNewspapers(item.filter!!)
            if (item.count > 0) {
                banners.add(item)
            }
        }

        return banners
    }
}
