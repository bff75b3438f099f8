package publications.hub

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.device.AppConfig
import io.reactivex.disposables.CompositeDisposable
import publications.ui.HomeRemoteBanner

/**
 * Backs the catalog tab's host: the remote banner shown above the catalog and whether the catalog
 * is still loading.
 */
class SubscriptionViewModel(val appConfiguration: AppConfig) : ViewModel() {

    val bannerLiveData = MutableLiveData<HomeRemoteBanner?>()

    val isLoading = MutableLiveData<Boolean>()

    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
    }
}
