/*
 * A callback that, for every ref value, builds rows from the received display items and publishes
 * them as a successful article search result with total 0 for the captured query.
 */
package app.reader2

import app.catalog.cache.ArticlesSearchViewModel
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.ui2.Resource
import app.feed.item.DisplayItem
import app.search.SearchArticleParams

class ResultDispatchFunction(
 val t1: Any?,
 val t2: Any?,
 val t3: Any?,
 val ref: Int) :  Function1<Any,Any?> {
 override fun invoke(p1: Any): Any? {
  return when (ref) {
   else -> {
    val devmodifyable = ArrayList<DisplayItem>()
    val ldw = (t1 as ArticlesSearchViewModel)
    ldw.appendFullRows(devmodifyable as ArrayList<Any?>, p1 as List<DisplayItem>)
    val emptyViewObservableField = ldw.articlesResult
    // The success is set only while the current value still equals the captured Loading value, so
    // any newer state is not overwritten.
    if (emptyViewObservableField.value == t2 as Resource.Loading<*>) {
     emptyViewObservableField.setValue(Resource.Success(ArticlesSearchResult(
      devmodifyable, 0, (t3 as SearchArticleParams).query.text), false))
    }
    Unit
   }
  }
 }
}
