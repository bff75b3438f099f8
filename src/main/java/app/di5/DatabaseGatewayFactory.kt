/*
 * Wraps the database helper from its provider in a new DatabaseDao on each get() call.
 */
package app.di5

import app.database.DatabaseDao
import app.ui2.DatabaseHelper
import javax.inject.Provider as d_2

class DatabaseGatewayFactory(
    flag: Any?,
    val databaseHelperProvider: d_2<DatabaseHelper>
) : d_2<Any> {

    override fun get(): Any {
        val helper = databaseHelperProvider.get()
        return DatabaseDao(helper)
    }
}
