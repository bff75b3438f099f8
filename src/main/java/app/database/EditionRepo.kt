package app.database

import android.database.sqlite.SQLiteDatabase

/**
 * Writes the links between a service's publications and their sections or categories while a
 * catalogue is imported (the newspapers_to_categories rows of NewspaperCategoryDao).
 */
class EditionRepo {
    /** One link: the publication cid listed under the named section or category at that order. */
    fun insert(db: SQLiteDatabase, serviceId: Long, categoryName: String?, order: Int, cid: String?) =
        NewspaperCategoryDao.insert(db, serviceId, categoryName, order, cid)

    /** Removes every link of the service, before its catalogue is read again. */
    fun deleteForService(db: SQLiteDatabase, serviceId: Long) = NewspaperCategoryDao().deleteByServiceId(db, serviceId)
}
