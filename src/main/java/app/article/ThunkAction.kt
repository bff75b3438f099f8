/*
 * A zero-argument function whose behaviour is chosen by kind, with target cast to whatever that
 * case needs; Link uses kind 0 for its address. Kinds 0, 4 and 6 return a value, and all the other
 * cases run a side effect and return Unit.
 */
package app.article

import android.content.Intent
import app.details.Event
import payment.PaymentFragment
import publications.ui.SearchFragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.runtime.MutableState

class ThunkAction(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Targets without a known scheme are treated as web addresses
                (target as Link)._target.let { target ->
                    if (!target.startsWith("http") &&
                        !target.startsWith("mailto:") &&
                        !target.startsWith("tel:")
                    ) "http://$target" else target
                }
            }
            1 -> {
                (target as MutableState<Any?>).value = null
                Unit
            }
            2 -> {
                (target as (Event.ReadIssueRequested) -> Unit)
                    .invoke(Event.ReadIssueRequested(0, true))
                Unit
            }
            3 -> {
                (target as MainActivity).run {
                    val newspaperView = Intent(this, NewspaperView::class.java)
                    newspaperView.action = "com.evsanor.pressreader.android.ACTION_FINISH"
                    newspaperView.flags =
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(newspaperView)
                }
                Unit
            }
            4 -> (target as PaymentFragment).viewModelProvider
            5 -> {
                (target as SearchFragment).activity?.onBackPressed()
                Unit
            }
            6 -> {
                (target as BooksCatalogFragment).arguments?.getParcelable<NewspaperFilter>("filter")
            }
            7 -> {
                ((target as AtomicReference<Any?>)
                    .getAndSet(io.reactivex.internal.disposables.DisposableHelper.DISPOSED) as io.reactivex.disposables.Disposable?)?.dispose()
                Unit
            }
            else -> {
                // Kind 8 and any other unlisted kind, negatives included, cancel this subscriber's
                // subscription.
                io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(target as io.reactivex.internal.subscribers.LambdaSubscriber<*>)
                Unit
            }
        }
    }
}
