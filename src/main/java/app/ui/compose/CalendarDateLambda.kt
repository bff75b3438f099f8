/*
 * Acts as a one-argument callback chosen by kind. Kind 0 fills a CalendarView with the values held
 * in first, second and third, then redraws it. Every other kind takes an online flag and returns a
 * Single of dates.
 */
package app.ui.compose

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.view.CalendarView
import app.catalog.cache.NewspaperCache
import app.database.NewspaperDao
import app.media.session.FilteredListMapper
import app.books.library.CallbackAdapter
import java.util.Date

class CalendarDateLambda(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val view = p1 as CalendarView
                // The casts fix the roles: first must be a Date, second a list of dates and third
                // a String. Any other type throws ClassCastException.
                view.setData(first as Date, second as List<Date?>, third as String, true)
                view.refresh()
                return Unit
            }
            else -> {
                val isOnline = p1 as Boolean
                val observable: io.reactivex.Single<*>
                // When online, the date list held in first is emitted unchanged. When offline, the
                // dates come from the DAO.
                if (isOnline) {
                    observable = io.reactivex.Single.just(first as ArrayList<Date>)
                } else {
                    // Offline: read the dates from the local store and map them with the filter
                    val dao = (second as NewspaperCache).lazyLoader.value as NewspaperDao
                    val filter = third as NewspaperFilter
                    val dates = dao.loadDates(filter)
                    val mapper = FilteredListMapper(filter, 2)
                    val boolSource = CallbackAdapter(1, mapper)
                    observable = io.reactivex.internal.operators.single.SingleMap(dates, boolSource)
                }
                return observable
            }
        }
    }
}
