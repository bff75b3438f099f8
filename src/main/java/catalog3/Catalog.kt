/*
 * Catalog binds one service, taken from a CatalogLoader, and clears that service's stored catalog:
 * category rows, edition-repo entries, supplement links and newspaper_edition rows. Publication2
 * is the value type for one parsed catalog entry, and CustomCatalogLoadedEvent pairs a loader with
 * its parsed publications. CatalogueImporter calls clearData inside its own transaction, just
 * before it writes fresh rows, so the deletes and the inserts commit or roll back together.
 */
package catalog3

import android.database.sqlite.SQLiteDatabase
import app.database.NewspaperSupplementDao
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.Service

class Catalog(catalog: CatalogLoader) {
    val service: Service = catalog.service

    /**
     * Opens no transaction of its own, so a caller that needs the deletes to be atomic with later
     * inserts must wrap it, as CatalogueImporter does. Every delete is keyed only on this
     * service's id, so rows of other services stay.
     */
    fun clearData(database: SQLiteDatabase) {
        database.delete(
            "categories",
            "service_id=?",
            arrayOf(service.serviceId.toString())
        )
        AppContainer.getGlobalInstance().editionRepoProvider.get()
            .deleteByServiceId(database, service.serviceId)
        NewspaperSupplementDao.deleteByServiceId(
            database, service.serviceId
        )
        database.delete(
            "newspaper_edition",
            "service_id=${service.serviceId}", null
        )
    }

    class Publication2(
        val cid: String,
        val tag: String,
        val categories: ArrayList<String>,
        val supplements: ArrayList<String>,
        val editions: ArrayList<String>,
        val nightEdition: String)  {
        /**
         * Compares all six fields by value. The lists compare element by element in order, so
         * categories "a,b" and "b,a" make two publications unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Publication2) return false

            if (cid != other.cid) return false
            if (tag != other.tag) return false
            if (categories != other.categories) return false
            if (supplements != other.supplements) return false
            if (editions != other.editions) return false
            if (nightEdition != other.nightEdition) return false

            return true
        }

        /**
         * Mixes the same six fields that equals compares, with multiplier 31, so equal
         * publications always get equal hashes.
         */
        override fun hashCode(): Int {
            var result = cid.hashCode()
            result = 31 * result + tag.hashCode()
            result = 31 * result + categories.hashCode()
            result = 31 * result + supplements.hashCode()
            result = 31 * result + editions.hashCode()
            result = 31 * result + nightEdition.hashCode()
            return result
        }

        override fun toString(): String {
            return "Publication(cid=$cid, tag=$tag, categories=$categories, supplements=$supplements, " +
                    "editions=$editions, nightEdition=$nightEdition)"
        }


    }

    class CustomCatalogLoadedEvent(
        val catalog: CatalogLoader,
        val publications: List<Publication2>
    ) {
        /**
         * Publications compare element-wise through Publication2.equals, so two events with equal
         * content are equal even when they are different instances.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CustomCatalogLoadedEvent) return false
            if (catalog != other.catalog) return false
            if (publications != other.publications) return false
            return true
        }

        override fun hashCode(): Int {
            var result = catalog.hashCode()
            result = 31 * result + publications.hashCode()
            return result
        }

        override fun toString(): String =
            "CustomCatalogLoadedEvent(catalog=$catalog, publications=$publications)"
    }
}
