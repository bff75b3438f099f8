/*
 * Function object selected by selector that sets fade animations on a fragment transaction, logs
 * errors, supplies an empty-list Single, reads a subscription status, or maps errors to a failed
 * Single. Any other selector logs the throwable under an analytics tag.
 */
package app.article2

import androidx.fragment.app.FragmentTransaction
import app.events.UserSubscriptionLoadedEvent
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException

class ResultTransformer(val selector: Int): Function1<Any?, Any?> {
override fun invoke(t: Any?): Any? = when (selector) {
  // Only enter and exit fade; the pop animations are 0, meaning none.
  0 -> {
    (t as FragmentTransaction).setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0)
    Unit
  }
  1 -> {
    logging.Logger.e(t as Throwable)
    Unit
  }
  2 -> io.reactivex.Single.just(
    emptyList<Any?>()
  )
  3 -> (t as UserSubscriptionLoadedEvent).status
  4 -> {
    val error = t as Throwable
    // HTTP 429 from the server means the download limit was reached
    io.reactivex.Single.error<Any?>(
      if (error is JsonException && error.statusCode == 429) {
        BookDownloadingLimitException()
      } else error
    )
  }
  else -> {
    val log = logging.Logger.Forest
    log.tag("AnalyticsEventsConfiguration")
    log.e(t as Throwable)
    Unit
  }
}

}
