/*
 * Turns the service's catalog XML into Publication2 objects and stores the whole catalog in the
 * database. call() runs in three phases. First it walks the top-level nodes once, filling the
 * collections passed to the constructor: categories, per-country regions, countries, featured
 * positions, groups and newspapers. It then copies per-title state already stored in the
 * newspapers table onto the matching publications by cid. Finally, in one transaction, it calls
 * the loader's deleteServiceRows and writes countries, categories, regions, newspapers and
 * supplement links. The collections are filled in place, and the same newspapers list is returned.
 */
package catalog3

import android.database.Cursor
import android.text.TextUtils
import app.database.CategoryDao
import app.database.CountryDao
import app.database.DatabaseQueries
import app.database.NewspaperDao
import app.database.NewspaperSupplementDao
import app.di5.AppContainer
import app.xml.XmlNode
import logging.Logger
import com.evsanor.pressreader.android.core.catalog.Publication2
import app.util.DateFormats
import java.util.Date
import java.util.Hashtable
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.Callable

/**
 * Callable so the load can run on an executor. call() only adds to the constructor collections and
 * never clears them, so entries already present are kept and may be updated.
 */
class CatalogLoader3 (
    val parser: CategoryParser,
    val root: XmlNode?,
    val featuredIndex: HashMap<String, Int>,
    val categoriesById: HashMap<String, Category>,
    val groups: ArrayList<CatalogInfo>,
    val countriesByIso: HashMap<String, Country>,
    val regionsByName: HashMap<String, Category>,
    val newspapers: LinkedList<Publication2>
) : Callable<LinkedList<Publication2>> {

    override fun call(): LinkedList<Publication2> {
        val service = parser.service

        // A null root skips parsing, but the database merge and the transaction still run with
        // whatever the collections already hold.
        root?.let { xml ->
            var sortOrderIndex = 0L

            for (node in xml.children) {
                val tag = node.tag
                val children = node.children

                when (tag) {
                    "basecontent-categories", "categories" -> {
                        // Top-level categories are stored with no parent, and nested ones get
                        // their enclosing category as parent.
                        parser.parseCategories(categoriesById, node, null)
                    }

                    "basecontent-countries" -> {
                        for (countryNode in children) {
                            val isoCode = countryNode.getAttribute("iso")
                            // Regions are parsed only for countries already in countriesByIso; any
                            // other country node is skipped along with its regions.
                            val country = countriesByIso[isoCode]
                            if (country != null) {
                                // A category with the ISO code as both id and name becomes the
                                // parent of this country's regions; it is not put in regionsByName
                                // itself.
                                val root = Category(country.isoCode, country.isoCode)
                                parser.parseCategories(regionsByName, countryNode, root)
                            }
                        }
                    }

                    "FeaturedTitles" -> {
                        val text = node.text
                        if (!TextUtils.isEmpty(text)) {
                            // For the text "abc,Def," the trailing empty entry is dropped, giving
                            // abc→0 and def→1. Keys are lowercased to match the lowercased cids
                            // looked up in the transaction below, and a repeated name overwrites
                            // the earlier index.
                            for ((index, name) in text.split(",").dropLastWhile { it.isEmpty() }.withIndex()) {
                                featuredIndex[name.lowercase(Locale.US)] = index
                            }
                        }
                    }

                    "groups" -> {
                        for (groupNode in children) {
                            val info = CatalogInfo()
                            info.updatedAt = service.serviceId
                            info.count = node.getAttribute("min-items").toInt()
                            info.title = groupNode.getAttribute("name")

                            for (tagNode in groupNode.children) {
                                info.tags.add(tagNode.getAttribute("cid").lowercase(Locale.US))
                            }
                            // Groups without any tag children are dropped.
                            if (info.tags.isNotEmpty()) {
                                groups.add(info)
                            }
                        }
                    }

                    "newspaper" -> {
                        // Each attribute is copied into the Publication2 field named here. Boolean
                        // and numeric attributes go through DateFormats helpers, and the rest are
                        // stored as the attribute strings.
                        val pub = Publication2().apply {
                            serviceId = service.serviceId
                            cid = node.getAttribute("cid").lowercase(Locale.US)
                            title = node.getAttribute("title")
                            logoUrl = node.getAttribute("parent-name")
                            isDefault = DateFormats.parseBoolean(node.getAttribute("reading-allowed"))
                            isPremium = DateFormats.parseBoolean(node.getAttribute("printing-allowed"))
                            isHidden = DateFormats.parseBoolean(node.getAttribute("export-allowed"))
                            smartEnabled = DateFormats.parseBoolean(node.getAttribute("enable-smart"))
                            pageCount = DateFormats.parseIntOr(16, -1, node.getAttribute("image-background-color"))
                            languageCode = node.getAttribute("media")
                            hasArchive = DateFormats.parseBoolean(node.getAttribute("is-right-to-left"))
                            issueCount = DateFormats.parseIntOr(10, 0, node.getAttribute("rate"))
                            description = node.getAttribute("supplement-name")
                            schedule = node.getAttribute("schedule")
                            hasRadioFlag = DateFormats.parseBoolean(node.getAttribute("subscribed"))
                            sectionName = node.getAttribute("countryISOCode")
                            accessInfo = Language(
                                node.getAttribute("language"),
                                node.getAttribute("languageISOCode")
                            )
                            shortTitle = node.getAttribute("languageISOCode")
                            isLocked = DateFormats.parseBoolean(node.getAttribute("is-favorite"))
                            free = DateFormats.parseBoolean(node.getAttribute("is-free"))
                            parentCid = node.getAttribute("parent-cid").lowercase(Locale.US)
                            radioOverride = DateFormats.parseBoolean(node.getAttribute("is-language-supported"))
                            // type falls back to Newspaper when the attribute is absent.
                            type = Publication2.PublicationType.parse(
                                DateFormats.optAttribute(node, "type", Publication2.PublicationType.Newspaper.name)
                            )
                            pageTotal = DateFormats.parseIntOr(10, 0, node.getAttribute("preview-width"))
                            downloadStatus = DateFormats.parseIntOr(10, 0, node.getAttribute("preview-height"))
                            fileName = node.getAttribute("regional-parent-cid")
                            folder = node.getAttribute("regional-parent-name")
                            subtitle = node.getAttribute("alternative-names")
                            alternateCid = node.getAttribute("slug")
                            isOnline = DateFormats.parseBoolean(node.getAttribute("replica-restricted"))
                        }
                        // The publication is added before its children are read; the category,
                        // country and parent lists below are attached to this same object.
                        newspapers.add(pub)
                        val fileSize = sortOrderIndex++
                        pub.fileSize = fileSize

                        for (childNode in children) {
                            val childTag = childNode.tag
                            val grandChildren = childNode.children

                            when (childTag) {
                                "basecontent-categories", "categories" -> {
                                    for (catNode in grandChildren) {
                                        // The list is created lazily, so a publication without
                                        // category children keeps pages null.
                                        if (pub.pages == null) pub.pages = ArrayList<Any?>()
                                        val key = catNode.getAttribute("name")

                                        // A category first seen under a publication is also
                                        // registered in the shared map so it is inserted with the
                                        // rest; an existing entry is left as it is.
                                        if (!categoriesById.containsKey(key)) {
                                            val sId = service.serviceId
                                            val id = DateFormats.optAttribute(catNode, "id", null)
                                            val name = DateFormats.optAttribute(catNode, "name", null)
                                            val newCat = Category(id, name).apply {
                                                displayName = DateFormats.optAttribute(catNode, "display-name", name) ?: this.name
                                                slug = DateFormats.optAttribute(catNode, "slug", this.name) ?: this.name
                                                // The order attribute is parsed but the stored order stays 0
                                                DateFormats.optAttribute(catNode, "order", "0")!!.toInt()
                                                serviceId = sId
                                                order = 0
                                            }
                                            categoriesById[key] = newCat
                                        }

                                        val sId = service.serviceId
                                        val id = DateFormats.optAttribute(catNode, "id", null)
                                        val name = DateFormats.optAttribute(catNode, "name", null)
                                        // A separate Category instance, not the one in the map, is
                                        // attached to the publication, and its order comes from
                                        // the node.
                                        val subCat = Category(id, name).apply {
                                            displayName = DateFormats.optAttribute(catNode, "display-name", name) ?: this.name
                                            slug = DateFormats.optAttribute(catNode, "slug", this.name) ?: this.name
                                            order =
                                                DateFormats.optAttribute(catNode, "order", "0")!!.toInt()
                                            serviceId = sId
                                        }
                                        pub.pages!!.add(subCat)
                                    }
                                }

                                "countries" -> {
                                    for (countryNode in grandChildren) {
                                        val iso = countryNode.getAttribute("ISOCode")
                                        // Countries are shared: every publication listing the same
                                        // ISO code holds the same Country instance.
                                        val country = if (countriesByIso.containsKey(iso)) {
                                            countriesByIso[iso]!!
                                        } else {
                                            val sId = service.serviceId
                                            // The regex removes only one whitespace character at
                                            // each end, so "  Chile " becomes " Chile".
                                            val name = countryNode.getAttribute("name").replace("(^\\s)|(\\s$)".toRegex(), "")
                                            val code = countryNode.getAttribute("ISOCode")
                                            val c = Country(sId, name, code)
                                            countriesByIso[iso] = c
                                            c
                                        }

                                        if (pub.issues == null) pub.issues = ArrayList<Any?>()
                                        pub.issues!!.add(country)

                                        // Only children tagged region count. Regions are shared
                                        // through regionsByName, keyed by name, which is the same
                                        // map the basecontent-countries branch fills.
                                        for (regionNode in countryNode.children) {
                                            if (regionNode.tag == "region") {
                                                if (pub.articles == null) pub.articles = ArrayList<Any?>()
                                                val name = regionNode.getAttribute("name")
                                                val region = if (regionsByName.containsKey(name)) {
                                                    regionsByName[name]!!
                                                } else {
                                                    val sId = service.serviceId
                                                    val id = DateFormats.optAttribute(regionNode, "id", null)
                                                    val rName = DateFormats.optAttribute(regionNode, "name", null)
                                                    val newRegion = Category(id, rName).apply {
                                                        displayName = DateFormats.optAttribute(regionNode, "display-name", rName) ?: this.name
                                                        slug = DateFormats.optAttribute(regionNode, "slug", this.name) ?: this.name
                                                        order = DateFormats.optAttribute(regionNode, "order", "0")!!.toInt()
                                                        serviceId = sId
                                                    }
                                                    regionsByName[name] = newRegion
                                                    newRegion
                                                }
                                                pub.articles!!.add(region)
                                            }
                                        }
                                    }
                                }

                                "parents" -> {
                                    for (parentNode in grandChildren) {
                                        // Parent cids are lowercased like the publication's own
                                        // cid, and empty ones are skipped.
                                        val cid = parentNode.getAttribute("cid").lowercase(Locale.US)
                                        if (!TextUtils.isEmpty(cid)) {
                                            if (pub.sections == null) pub.sections = ArrayList<Any?>()
                                            pub.sections!!.add(cid)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The XML tree is not read after this point.
            xml.clear()
        }

        // Secondary logic to update status from DB

        AppContainer.getInstance().bookRepository
        // Only values the XML doesn't carry (dates, versions and flags) are copied from rows
        // already stored for this service.
        if (!newspapers.isEmpty()) {
            // If two publications share a cid, the later one replaces the earlier in this map, and
            // only it receives the stored state.
            val map = Hashtable<String, Publication2>()
            for (pub in newspapers) {
                map[pub.cid] = pub
            }

            val helper = AppContainer.getInstance().databaseHelper
            val writableDb = helper!!.writableDatabase

            // Restricts the query to rows of this service.
            val selection = NewspaperDao.buildServiceIdClause(arrayOf(service.serviceId), "service_id")
            val cursor: Cursor? = DatabaseQueries.query(
                writableDb, "newspapers",
                arrayOf("cid", "date_latest", "date_activated",
                    "issue_version", "expunge_version",
                    "radio_disabled", "layout_version"),
                selection, null, null
            )

            cursor?.use {
                // Column indices follow the order of the projection array; reordering that array
                // means changing these getters too.
                while (it.moveToNext()) {
                    val cid = it.getString(0)
                    val dateLatest = it.getLong(1)
                    val dateActivated = it.getLong(2)
                    val issueVersion = it.getInt(3)
                    val expungeVersion = it.getString(4)
                    val radioDisabled = it.getInt(5)
                    val layoutType = it.getInt(6)

                    val pub = map[cid]
                    if (pub != null) {
                        // Dates only move forward: a stored 0 is ignored, and a later date already
                        // on the publication is kept. For example, an issueDate of 2000 ms with
                        // dateLatest 1500 stays 2000, while dateLatest 2500 replaces it.
                        if (dateLatest > 0) {
                            if (pub.issueDate == null || pub.issueDate!!.getTime() < dateLatest) {
                                pub.issueDate = Date(dateLatest)
                            }
                        }
                        if (dateActivated > 0) {
                            if (pub.publishedDate == null || pub.publishedDate!!.getTime() < dateActivated) {
                                pub.publishedDate = Date(dateActivated)
                            }
                        }
                        // The version and flag columns overwrite the publication's values
                        // unconditionally.
                        pub.issueVersion = issueVersion
                        pub.expungeVersion = expungeVersion
                        pub.layoutType = layoutType
                        pub.radioDisabled = radioDisabled
                    }
                }
            }
        }

        // Final Database Transaction

        val db = AppContainer.getInstance().databaseHelper!!.writableDatabase
        if (db != null) {
            // If anything throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back every write made here. The exception is only logged, and the parsed list is
            // still returned.
            try {
                db.beginTransaction()

                parser.context.deleteServiceRows(db)

                // With an empty featured list the flags are left untouched. Otherwise every
                // publication is updated: a cid not in the list gets isFeatured false and a null
                // sequence, and a listed cid gets its position.
                if (!featuredIndex.isEmpty()) {
                    for (pub in newspapers) {
                        pub.isFeatured = featuredIndex.containsKey(pub.cid)
                        pub.sequence = featuredIndex[pub.cid]
                    }
                }

                CountryDao.insertAll(db, countriesByIso.values)
                CategoryDao.insertAll(db, categoriesById.values)
                CategoryDao.insertAll(db, regionsByName.values)

                // Insert newspapers using DAO
                AppContainer.getInstance().bookRepository
                NewspaperDao.insertNewspapers(db, newspapers)

                // Insert supplements
                for (pub in newspapers) {
                    // A publication whose parentCid differs from its cid gets the parent added to
                    // its sections once. For example, cid "x-sup" with parentCid "x" gets "x" even
                    // when no parents node listed it.
                    if (!TextUtils.isEmpty(pub.parentCid) && pub.cid != pub.parentCid) {
                        if (pub.sections == null) pub.sections = ArrayList<Any?>()
                        if (!pub.sections!!.contains(pub.parentCid)) {
                            pub.sections!!.add(pub.parentCid)
                        }
                    }
                    val sections = pub.sections
                    if (sections != null && sections.isNotEmpty()) {
                        // Only strings are added to sections in this file, and the cast to
                        // List<String> depends on that.
                        NewspaperSupplementDao.insertAll(
                            db,
                            pub.cid,
                            service.serviceId,
                            sections as List<String>
                        )
                    }
                }

                for (group in groups) {
                    // Groups are handed to the issue repository inside the transaction, so an
                    // exception there also rolls back the inserts.
                    AppContainer.getInstance().issueRepoProvider.get().addCatalogInfo(group)
                }

                db.setTransactionSuccessful()
            } catch (e: Exception) {
                Logger.log(e)
            } finally {
                db.endTransaction()
            }
        }

        // This is the same list instance given to the constructor, now filled.
        return newspapers
    }
}
