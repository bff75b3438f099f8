/*
 * Holds the email-consent flags and sends each switch change to the account API. The request
 * carries both flags: the changed one comes from the switch, and the other comes from the stored
 * field. Success goes to SaveFlagTask on the main thread. Failure sends the option with the
 * opposite state through a conflated channel, which the fragment reads as optionState to undo the
 * switch. Subscriptions are collected and disposed when the view model is cleared.
 */
package app.authorization

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.CompositeAnalyticsTracker
import app.data.AccountApi
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class EmailConsentViewModel(
        serviceManager: ServicesCache,
        val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel() {

    /**
     * Read once at construction; when it or its user info is null, both flags start false.
     */
    val service: Service? = serviceManager.getLatestService()
    // The account's settings as its sign-in loaded them (the service's user info).
    var newsSubscribed: Boolean = service?.userInfo?.enableNewsDigest ?: false
    var promoSubscribed: Boolean = service?.userInfo?.enablePromotional ?: false
    private val disposables = CompositeDisposable()
    /**
     * Conflated, so only the newest unreceived revert is kept; if both options fail before the UI
     * collects, only the last pair reaches it.
     */
    private val channel = Channel<Pair<ConsentOption, Boolean>>(Channel.CONFLATED)
    val optionState: Flow<Pair<ConsentOption, Boolean>> = channel.receiveAsFlow()

    override fun onCleared() {
        disposables.dispose()
    }

    fun onOptionSelected(option: ConsentOption, isChecked: Boolean) {
        val opt = when (option) {
            ConsentOption.NEWS -> "newsdigest"
            ConsentOption.PROMO -> "promo"
        }
        // These locals shadow the fields, which this method does not change. Example: switching
        // PROMO on while news is stored as true sends promo=true and news=true.
        val promoSubscribed = if (option == ConsentOption.PROMO) isChecked else this.promoSubscribed
        val newsSubscribed = if (option == ConsentOption.NEWS) isChecked else this.newsSubscribed
        val observable = AccountApi.updateNotificationSettings(service, promoSubscribed, newsSubscribed)
        val task = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        SaveFlagTask(this, opt, isChecked, option),
                        io.reactivex.functions.Consumer<Throwable>({ _: Throwable ->
                            // The update failed: tell the UI to put the switch back
                            viewModelScope.launch {
                                channel.send(Pair(option, !isChecked))
                            }
                        })
                )
        // Tracked so that onCleared disposes any request still pending.
        disposables.add(task)
    }

    enum class ConsentOption {
        NEWS, PROMO
    }

}
