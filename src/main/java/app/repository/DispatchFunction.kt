/*
 * Runs one follow-up step picked by kind, taking its inputs from two untyped constructor arguments
 * and the value passed in. Kind 0 builds a bookmark result, 2 filters and publishes subscriptions,
 * 5 inserts issues through a DAO, and 6 swaps one book section in a view model. Other kinds return
 * Unit.
 */
package app.repository

import bookdata.AddOrRemoveBookmarkResult
import bookdata.BookBookmarks
import app.books2.BookSection
import app.ui2.Resource
import app.catalog.dao.IssueDaoImpl
import app.issues.Issue
import app.delivery.latestIssueDateComparator
import app.articles3.ArticlesViewModel
import subscription.AutoDeliverySubscription
import com.evsanor.pressreader.android.core.Service
import androidx.sqlite.SQLiteConnection
import com.evsanor.pressreader.android.books.BookDetailsViewModel

class DispatchFunction(val kind : Int, val arg0 : Any, val arg1 : Any) :
Function1<Any, Any>
{

    override operator fun invoke(res: Any): Any = when (kind)
    {
        0 ->
        {
            // The incoming response is ignored here: only the saved bookmarks in arg0 and the
            // negated flag in arg1 form the result.
            val remove = !(arg1 as Boolean)
            AddOrRemoveBookmarkResult(arg0 as BookBookmarks, remove)
        }

        2 ->
        {
            res as List<AutoDeliverySubscription>
            val list = arrayListOf<AutoDeliverySubscription>()
            // Only subscriptions whose service name equals arg0's name are kept; they are then
            // sorted with latestIssueDateComparator before being posted.
            res.forEach { if ((arg0 as Service).getName() == it.serviceName) list.add(it) }
            list.sortWith(latestIssueDateComparator)
            arg1 as ArticlesViewModel
            arg1.articles.postValue(Resource.Success(list, false))
        }





        5 ->
        {
            arg0 as IssueDaoImpl
            arg0.insertAdapter.insert(res as SQLiteConnection, arg1 as Array<Issue>)
            Unit
        }

        6 ->
        {
            res as BookSection
            arg0 as BookDetailsViewModel
            val sliders = arg0.moreBooks.value as? Resource.Success

            if (sliders != null)
            {
                // Sections are matched to arg1 by equality, so every equal entry is replaced. When
                // moreBooks holds no Success value, nothing is posted.
                val updatedSliders = sliders.data.map { if (it == arg1) res else it }
                arg0.moreBooks.postValue(Resource.Success(updatedSliders, false))
            }
            Unit
        }


        else -> Unit
    }
}
