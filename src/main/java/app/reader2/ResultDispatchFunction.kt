package app.reader2

import app.callbacks5.ActionLambda
import androidx.fragment.app.c1_2
import app.catalog.cache.ArticlesSearchViewModel
import app.books2.BookItem
import app.books2.BookRenewLicense
import callbacks.CallbackDispatcher
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import app.ui2.Resource
import app.feed.item.DisplayItem
import library.LibraryBookItem
import app.search.SearchArticleParams

class ResultDispatchFunction(
 val t1: Any?,
 val t2: Any?,
 val t3: Any?,
 val ref: Int) :  Function1<Any,Any?> {
 override fun invoke(p1: Any): Any? {
  return when (ref) {
   0 -> {
    val status = (p1 as BookRenewLicense).status

    // Branches on the status position: 1 creates a license, 3 starts a purchase, and anything else
    // reports the message.
    when (status.ordinal) {
     1 -> {
      (t1 as BookLicenseController).createLicense(t3 as LibraryBookItem, p1.message)
      }
     3 -> {
      io.reactivex.internal.operators.single.SingleFlatMap<Any?, Any?>(io.reactivex.internal.operators.single.SingleResumeNext((t1 as BookLicenseController).purchaseBook(t2 as BookItem, false),
        c1_2(21, ProfileEventHandler(8, (t3 as LibraryBookItem?)))),
       CallbackDispatcher(20, ActionLambda(6, (t1 as BookLicenseController), (t3 as LibraryBookItem?))))
     }
     else -> {
      (t3 as LibraryBookItem?)!!.service?.let {
       io.reactivex.Single.just(BookLicenseController.LicenseWithMessage(it, p1.message)) }
       ?: io.reactivex.Single.error(Exception("Renew license - License can not be null."))
     }
    }
   }
   else -> {
    val devmodifyable = ArrayList<DisplayItem>()
    val ldw = (t1 as ArticlesSearchViewModel)
    // Results are collected into a fresh list that becomes the Success payload.
    ldw.distributeArticles(devmodifyable, p1 as List<DisplayItem>)
    val emptyViewObservableField = ldw.articlesResult
    // Publishes only while the value is still the Loading t2, so a newer state is not overwritten.
    if (emptyViewObservableField.d() == t2 as Resource.Loading) {
     emptyViewObservableField.k(Resource.Success(ArticlesSearchResult(
      devmodifyable, 0, (t3 as SearchArticleParams).query.text), false))
    }
    Unit
   }
  }
 }
}
