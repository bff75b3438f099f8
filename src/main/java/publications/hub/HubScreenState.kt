package publications.hub

import android.content.SharedPreferences
import app.data.ProfileRequests
import app.geo.StatusItem
import app.catalog.cache.CatalogStateHolder
import com.braze.Braze
import com.braze.events.ContentCardsUpdatedEvent
import com.braze.events.IEventSubscriber
import com.evsanor.pressreader.android.core.ServicesCache
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

/** The hotzone status for the hub's floating button, shown after debounceMillis. */
class HotzoneButtonState(val status: StatusItem, val debounceMillis: Long)

/** A boolean preference that can be read, set and observed (the current value first). */
class BooleanSetting(private val preferences: SharedPreferences, private val key: String) {
    private val subject = BehaviorSubject.createDefault(preferences.getBoolean(key, false))

    fun isEnabled(): Boolean = preferences.getBoolean(key, false)

    fun set(value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
        subject.onNext(value)
    }

    fun subscribe(onChanged: (Boolean) -> Unit): Disposable = subject.subscribe { onChanged(it) }
}

/** Whether the current service has a live subscription (its cached subscription status). */
class HubSubscriptionState(private val serviceManager: ServicesCache) {
    fun hasSubscription(): Boolean =
        serviceManager.getCurrentService()?.trialState?.isSubscribed() == true
}

/** The user's library profile on the current service. */
class HubProfileRepository(private val serviceManager: ServicesCache) {
    fun loadProfile(): Observable<*> {
        val service = serviceManager.getCurrentService() ?: return Observable.empty<Any>()
        return ProfileRequests.getLibraryProfile(service).toObservable()
    }
}

/** The Braze content cards behind the hub's banners: each update is mapped into the holder's state. */
class ContentCards(private val holder: CatalogStateHolder) {
    val braze: Braze get() = holder.braze

    val subscriber = IEventSubscriber<ContentCardsUpdatedEvent> { event ->
        val banners = event.allCards.mapNotNull { card ->
            if (card is com.braze.models.cards.CaptionedImageCard) holder.mapper.H(card) else null
        }
        holder.currentValue = banners
        holder.stateFlow.value = banners
    }
}
