/*
 * Holds LiveData channels for failures and updates plus a subscription container; when the
 * ViewModel is cleared it reports tutorial completion to the analytics tracker and then disposes
 * every held subscription.
 */
package app.ads

import ads.view.ViewFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics3.CompositeAnalyticsTracker
import io.reactivex.rxjava3.disposables.CompositeDisposable

class AdvertisementViewModel(
        private val analyticsService: CompositeAnalyticsTracker,
        private val advertisementFramework: ViewFactory
) : ViewModel() {

    val fail = MutableLiveData<Throwable>()
    /**
     * Unlike fail, this channel's type is nullable, so observers can be sent null.
     */
    val processFailure = MutableLiveData<Throwable?>()
    val fail2 = MutableLiveData<Unit>()
    val update = MutableLiveData<Unit>()
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        analyticsService.onTutorialCompleted()
        disposables.dispose()
    }

}
