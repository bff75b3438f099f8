/*
 * The constructor used decides what this yields. The DatabaseModule overload sets kind 0, which
 * returns the CatalogDatabase's publication category DAO after a non-null check. The one-argument
 * overload sets kind 1, which wraps a DatabaseHelper in a new NewspaperGroupDao.
 */
package app.di

import app.database.NewspaperGroupDao
import javax.inject.Provider
import app.ui2.DatabaseHelper
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase

class CatalogDaoFactory private constructor(
    @JvmField val kind: Int,
    @JvmField val source: Provider<*>
    ) : Provider<Any> {

    constructor(source: Provider<*>) : this(1, source)

    constructor(component: DatabaseModule, source: Provider<*>) : this(0, source)

    /**
     * Every kind except 0 takes the else branch, so source must supply a DatabaseHelper there.
     */
    override fun get(): Any = when (kind) {
        0 -> {
            val database = source.get() as CatalogDatabase
            val dao = database.publicationCategoryDao()
            Preconditions.checkNotNullFromProvides(dao)
            dao
        }
        else -> NewspaperGroupDao((source.get() as DatabaseHelper))
    }
}
