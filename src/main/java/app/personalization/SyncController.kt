/*
 * Keeps one shared list of the user's interests, fetched through TagRepository. Progress is
 * published on three BehaviorSubjects, so late subscribers get the latest loading, loaded and
 * error values. The singleton resets on each ServicePair event from the EventBus. reset clears the
 * items and flags before it calls loadIfNeeded.
 */
package app.personalization

import app.client.TagRepository
import app.events.ServicePair
import app.ui2.MutableRef as NotificationFlag
import catalog6.PageIndex
import app.bus.EventBus
import com.evsanor.pressreader.android.core.onboarding.model.Interest

internal class SyncController {
    val loadingFlag = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    val loadedFlag = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    val errorSubject = io.reactivex.subjects.BehaviorSubject.create<NotificationFlag<Throwable>>()

    /**
     * This shared wrapper holding null is published on errorSubject to mean no error, so
     * subscribers never receive a null item.
     */
    val noError = NotificationFlag<Throwable>(null)
    val pendingItems = ArrayList<Interest>()

    init {
        io.reactivex.internal.operators.flowable.FlowableMap(EventBus.instance.observe(ServicePair::class.java)) { Unit }
            .subscribe { reset() }

        reset()
    }

    /**
     * Used to clear current cache and start loading data.
     */
    fun reset() {
        pendingItems.clear()
        loadedFlag.onNext(false)
        loadingFlag.onNext(false)
        errorSubject.onNext(noError)
        loadIfNeeded()
    }

    fun loadIfNeeded() {
        val webService = androidx.car.app.model.AppHelpers.a()
        // The flag guards against overlapping requests. reset sets it to false first, so a reset
        // during a request starts another one.
        if (loadingFlag.value != true) {
            loadingFlag.onNext(true)
            webService?.run {
                TagRepository(PageIndex(100))
                    .fetchUserTags(this, null)
                    .subscribe(
                        io.reactivex.internal.observers.ConsumerSingleObserver(
                            { tags ->
                                pendingItems.clear()
                                // The list is replaced, not merged, before loadedFlag turns true,
                                // so loadedFlag subscribers read the complete result.
                                pendingItems.addAll(tags)
                                loadingFlag.onNext(false)
                                loadedFlag.onNext(true)
                            },
                            { error ->
                                loadingFlag.onNext(false)
                                errorSubject.onNext(NotificationFlag(error))
                            }
                        )
                    )
            }
        }
    }

    companion object {
        @JvmField
        val instance = SyncController()
    }
}
