/*
 * Loads the hot zone shown on the welcome screen and turns it into screen states, and runs
 * reconnect requests. On creation, a coroutine on the IO dispatcher collects configuration
 * results. Each result starts a new hot zone request, which either maps to a WelcomeState or falls
 * back to CloseWithGenericErrorMessage. All Rx observers share one CompositeDisposable, which
 * onCleared empties. Reconnect events go to the use case, whose three callbacks each become a
 * state.
 */
package hotspot

import androidx.lifecycle.viewModelScope

import dalravan.DalraVanConfigurationRepository

import com.evsanor.pressreader.android.core.ServiceManager

import hotzone.ReconnectToExpiredHotZoneUseCase

import io.reactivex.internal.observers.ConsumerSingleObserver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import app.base.viewmodel.BaseViewModel

import requests.HotZoneRequests

class HotspotWelcomeViewModel(
    private val dalraVanConfigurationRepository: DalraVanConfigurationRepository,
    private val reconnectToExpiredHotZoneUseCase: ReconnectToExpiredHotZoneUseCase,
    private val serviceManager: ServiceManager,
) : BaseViewModel<ReconnectEvent, WelcomeState, WelcomeState>() {

    /**
     * Holds the hot zone request observers that are still live, so onCleared can dispose of them
     * all at once.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    private class DalraVanLoader(private val viewModel: HotspotWelcomeViewModel) {

        suspend fun load() {

            // Keeps the observer of the last request, so that a newer configuration result can
            // drop it before the next request starts.
            var previous: ConsumerSingleObserver<HotZoneRequests.HotZone>? = null

            // On each configuration result, the previous observer is removed from the composite,
            // which also disposes it. A late reply to an outdated request therefore cannot
            // overwrite the state built from the newer result.
            viewModel.dalraVanConfigurationRepository.observeConfiguration().collectLatest { result ->

                previous?.let { viewModel.disposables.remove(it) }

                // Each configuration result triggers a new hot zone request
                val observer = ConsumerSingleObserver<HotZoneRequests.HotZone>(

                    { hotZone ->

                        viewModel.update(hotZone.toWelcomeState(result))
                    },

                    {

                        // Any failure of the hot zone request replaces the screen state with the
                        // generic error close.
                        viewModel.update(WelcomeState.CloseWithGenericErrorMessage)
                    }
                )

                // Fires the request against the service that is active at the moment this result
                // arrives.
                HotZoneRequests.load(viewModel.serviceManager.getActiveService()).subscribe(observer)

                // Registered after subscribing, so a request still in flight is disposed if the
                // ViewModel is cleared.
                viewModel.disposables.add(observer)

                previous = observer
            }
        }
    }

    init {

        // The collection never ends on its own; it stops when viewModelScope is cancelled as the
        // ViewModel is cleared.
        viewModelScope.launch(context = Dispatchers.IO) {

            DalraVanLoader(this@HotspotWelcomeViewModel).load()
        }
    }

    override fun onCleared() {

        // Disposes every tracked observer; the collecting coroutine is cancelled separately with
        // viewModelScope.
        disposables.clear()
    }

    override fun initialState(): WelcomeState {

        return WelcomeState.Loading
    }

    /**
     * Actions from the base class are routed to onEvent unchanged.
     */
    override fun handleAction(action: ReconnectEvent) = onEvent(action)

    /**
     * The library profile of the hot zone shown (the Default state's); an empty profile while the
     * hot zone is still loading or failed, as ProfileRequests gives on a failed lookup.
     */
    val profile: app.data.ProfileRequests.ExternalIdPayload
        get() = (state.value as? WelcomeState.Default)?.libraryProfile ?: app.data.ProfileRequests.ExternalIdPayload()

    /** Publishes a new screen state. */
    fun update(state: WelcomeState) = setState(state)

    fun onEvent(event: ReconnectEvent) {

        when (event) {

            is ReconnectEvent.Reconnect -> {

                // The first callback shows a message and leaves the screen open; the second closes
                // with the generic error; the third simply closes.
                reconnectToExpiredHotZoneUseCase.execute(

                    event.activity,

                    event.libraryProfile,

                    { message ->

                        update(WelcomeState.ShowErrorMessage(message))
                    },

                    {

                        update(WelcomeState.CloseWithGenericErrorMessage)
                    },

                    {

                        update(WelcomeState.Close)
                    }
                )
            }
        }
    }
}
