@file:JvmName("ResultHolders")

package results

import app.di5.AppContainer
import app.holders.DaoAndTracker

/**
 * The holder a catalog lookup reads its DAO from (app.data.CatalogLookupTask) and that its result step
 * gets too: the catalog's newspaper DAO and the app's analytics tracker
 * (customprofiles.ProfileActionHandler kind 2, a followed title's cid looked up in the catalog).
 */
@Suppress("FunctionName")
fun ResultHolder(): DaoAndTracker =
    DaoAndTracker(AppContainer.getInstance().getBookRepository(), AppContainer.getInstance().analyticsTracker)
