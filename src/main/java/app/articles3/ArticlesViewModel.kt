/*
 * Holds the subscription list shown on screen, plus loading and error LiveData, and drives two
 * RxJava flows. refreshService fetches subscriptions for the service chosen by serviceId.
 * deleteItem runs a removal off the main thread and then drops the item from the list. Both flows
 * deliver results on the main thread, because LiveData.setValue must be called there. Both put
 * their observers into one CompositeDisposable, which onCleared disposes.
 */
package app.articles3

import io.reactivex.schedulers.Schedulers
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.callbacks3.ReaderLocationCallback
import app.callbacks4.TaskCallback
import app.di5.AppContainer
import app.repository.DispatchFunction
import app.service.CallbackAdapter
import app.subscriptions.SubscriptionManager
import app.ui.compose.HubGridLambda
import app.ui2.ErrorEvent
import app.ui2.Resource
import app.ui2.ResourceStrings
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import completable.CallableCompletable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import subscription.AutoDeliverySubscription

class ArticlesViewModel(@JvmField val resourcesManager: ResourceStrings) : ViewModel() {

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    val articles = MutableLiveData<Resource<List<AutoDeliverySubscription>>>()
    @JvmField
    val loading = MutableLiveData<Boolean>()
    @JvmField
    val state = MutableLiveData<ErrorEvent>()

    @JvmField
    var serviceId: Long? = null

    fun refreshService() {

        // If serviceId is null or no service matches it, nothing happens, and articles keeps its
        // previous value rather than switching to Loading.
        AppContainer.getInstance().coreServiceManager.getServiceById(serviceId)?.let { service ->

            articles.setValue(Resource.Loading())

            val single = SubscriptionManager.fetchSubscriptions()
                    .observeOn(AndroidSchedulers.mainThread())
            val onSuccess = app.sam.ConsumerWrapper(9, DispatchFunction(2, service, this))
            val onError = app.sam.ConsumerWrapper(14, ReaderLocationCallback(7, this))
            val observer = ConsumerSingleObserver<Any?>(onSuccess, onError)
            single.subscribe(observer)
            disposables.add(observer)
        }
    }

    fun deleteItem(subscription: AutoDeliverySubscription) {

        // Set before the work starts; on completion, BackgroundTask kind 0 sets it back to false.
        loading.setValue(true)

        // The callable runs on the computation pool, and completion or error is then delivered on
        // the main thread so the callbacks can call setValue.
        val completable = CallableCompletable(ArticlesCallable(0, subscription))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        val onComplete = BackgroundTask(0, this, subscription)
        val observer = CallbackCompletableObserver(DeleteErrorConsumer(this, subscription), onComplete)
        completable.subscribe(observer)
        disposables.add(observer)
    }

    override fun onCleared() {
        // Disposing here stops a pending fetch or delete callback from writing to LiveData after
        // the view model is gone.
        disposables.dispose()
        super.onCleared()
    }

}
