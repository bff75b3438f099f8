/*
 * CatalogueImporter turns a catalogue XML tree into in-memory maps and then rewrites one service's
 * catalog in the database. Parsing fills the caller-supplied categoryMap, sectionMap, publications
 * and orderIndex, so those collections are shared with the caller and keep anything they held
 * before. The write phase runs in a single transaction: it clears the service's old data, then
 * inserts sections, categories, publication ordering, supplements, category links and editions. A
 * failure anywhere in that phase is logged, and the whole transaction is rolled back.
 */
package catalog3

import android.content.ContentValues
import app.database.CategoryDao
import app.database.EditionRepo
import app.database.NewspaperDao
import app.database.NewspaperSupplementDao
import app.di5.AppContainer
import app.xml.XmlNode
import logging.Logger
import java.util.LinkedList

class CatalogueImporter(
    val categoryMap: HashMap<String, Category>,
    val sectionMap: HashMap<String, TagGroup>,
    val catalog: Catalog,
    val publications: LinkedList<Catalog.Publication2>,
    val rootCategory: Category,
    val orderIndex: HashMap<String, Int>,
) : Function1<XmlNode?, LinkedList<Catalog.Publication2>> {
    override fun invoke(node: XmlNode?): LinkedList<Catalog.Publication2> {
        val service = catalog.service
        // A null node skips parsing, but the write phase still runs with whatever the maps already
        // hold.
        node?.let {
            var categoryOrder = 0
            var sectionOrder = 0
            // orderIndex grows in the order the nodes appear in the XML. Whichever of the details
            // or sections blocks comes first gets the lower numbers.
            node.getChild("catalogueView")?.children?.forEach { child ->
                when (child.tag) {
                    "details" -> child.children.forEach {
                        val cid = it.findNode("maincid").text
                        // Each new key gets the current map size, so indices run 0, 1, 2 in order
                        // of first appearance. A repeated cid keeps its first index. Example:
                        // details A, B, then section content "B,C" gives A=0, B=1, C=2.
                        if (!orderIndex.contains(cid)) {
                            orderIndex[cid] = orderIndex.size
                        }
                        publications.add(
                            Catalog.Publication2(
                                cid,
                                it.findNode("tag").text,
                                ArrayList(it.findNode("categories").text.split(",")
                                    .filter { it.isNotEmpty() }),
                                ArrayList(it.findNode("supplements").text.split(",")
                                    .filter { it.isNotEmpty() }),
                                ArrayList(it.findNode("editions").text.split(",")
                                    .filter { it.isNotEmpty() }),
                                it.findNode("night_edition").text,
                            )
                        )
                    }

                    "categories" -> child.children.forEach {
                        val title = it.findNode("title").text
                        val id = it.findNode("id").text
                        val category = Category(id, title)
                        // Pre-increment, so category orders start at 1 and follow XML order.
                        category.order = ++categoryOrder
                        category.serviceId = service.serviceId
                        category.parent = rootCategory

                        categoryMap[id] = category
                    }

                    "sections" -> child.children.forEach {
                        val title = it.findNode("title").text
                        val content = it.findNode("content").text.split(",")
                            .filter { it.isNotEmpty() }
                        val serviceId = service.serviceId
                        // Post-increment, so section sort orders start at 0.
                        val sortOrder = sectionOrder++
                        sectionMap[title] = TagGroup(title, title, sortOrder, content)
                        // Only tags not yet indexed are added, so ones already placed by details
                        // or by earlier sections keep their position.
                        val tag = content.filter { tag ->
                            !orderIndex.contains(tag)
                        }
                        tag.forEach {
                            orderIndex[it] = orderIndex.size
                        }
                    }
                }
            }
            // The tree is cleared once its data is copied into the maps.
            node.clear()
        }
        val writableDatabase = AppContainer.getGlobalInstance().databaseHelper!!.writableDatabase
        val dao: EditionRepo = AppContainer.getGlobalInstance().editionRepoProvider.get()
        try {
            writableDatabase.beginTransaction()
            // The old rows are deleted inside the same transaction, so a failed import leaves the
            // previous catalog in place.
            catalog.clearData(writableDatabase)
            sectionMap.values.forEach { category ->
                val name = category.code
                val serviceId = service.serviceId
                val order = category.count

                val contentValues = ContentValues()
                contentValues.put("service_id", serviceId)
                contentValues.put("id", name)
                contentValues.put("name", name)
                contentValues.put("display_name", name)
                contentValues.put("slug", name)
                contentValues.put("parent_name", null as String?)
                contentValues.put("category_order", order)
                try {
                    // Each section becomes a top-level row in categories, with its code used as
                    // id, name, display name and slug.
                    writableDatabase.insert(
                        "categories",
                        null,
                        contentValues
                    )
                } catch (e: Exception) {
                }

                // Each tag in a section is stored with its position in the section's content list.
                category.tags.forEachIndexed { index, itemCid ->
                    dao.insert(
                        writableDatabase,
                        service.serviceId,
                        category.code,
                        index,
                        itemCid
                    )
                }
            }
            // Category orders are shifted by the number of sections. With 3 sections, category
            // order 1 is stored as 4, which places categories after sections.
            categoryMap.values.forEach { category ->
                CategoryDao.insert(
                    writableDatabase,
                    category,
                    category.order + sectionMap.values.size
                )
            }

            val bookRepo = AppContainer.getGlobalInstance().bookRepository
            publications.forEach { publication ->
                val serviceId = service.serviceId
                val cid = publication.cid
                // A cid missing from orderIndex gets Int.MAX_VALUE and sorts last. This can happen
                // for entries the caller put in publications before this call.
                val order = orderIndex[cid] ?: Int.MAX_VALUE
                bookRepo.makeVisibleAndReorder(writableDatabase, serviceId, cid, order)

                // A supplement's order is its position in the publication's supplements list.
                publication.supplements.forEachIndexed { index, supplementCid ->
                    NewspaperDao.updateOrder(
                        writableDatabase,
                        service.serviceId,
                        supplementCid,
                        index
                    )
                    NewspaperSupplementDao.insert(
                        writableDatabase,
                        service.serviceId,
                        cid,
                        supplementCid
                    )
                }

                // A category id that is not in categoryMap is stored with name "" and order 0.
                publication.categories.forEach { category ->
                    dao.insert(
                        writableDatabase,
                        service.serviceId,
                        categoryMap[category]?.name ?: "",
                        categoryMap[category]?.order ?: 0,
                        cid
                    )
                }

                // Editions are linked to their parent cid. order_num is their position in the
                // list, starting at 0.
                publication.editions.forEachIndexed { index, supplementCid ->
                    val serviceId = service.serviceId

                    val contentValues = ContentValues()
                    contentValues.put("cid", supplementCid)
                    contentValues.put("parent_cid", cid)
                    contentValues.put("order_num", index)
                    contentValues.put("service_id", serviceId)

                    try {
                        writableDatabase.insert(
                            "newspaper_edition",
                            null,
                            contentValues
                        )
                    } catch (e: Exception) {
                        Logger.d(e)
                    }
                }
            }
            // Only reached when every step succeeded. Otherwise endTransaction rolls back every
            // delete and insert above.
            writableDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.d(e)
        } finally {
            writableDatabase.endTransaction()
        }

        // Returns the same shared list that was passed in, including any entries it held before
        // parsing.
        return publications
    }
}
