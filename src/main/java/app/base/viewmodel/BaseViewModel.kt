/*
 * Keeps a State in a StateFlow, handles Actions one at a time in a collector started at
 * construction, and sends one-off Effects through a channel. Subclasses supply the initial state
 * and handleAction. The many set, update, dispatch, send and post names are aliases of three
 * operations.
 */
package app.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<Action, State, Effect> : ViewModel() {

  /**
   * Built lazily but read at once by mutableState, so it runs while the base class is being
   * constructed.
   */
  private val initialState: State by lazy(::createInitialState)
  val mutableState = MutableStateFlow(initialState)
  val state = mutableState.asStateFlow()
  protected val _state: MutableStateFlow<State> get() = mutableState

  /**
   * With no replay or buffer, emit waits until the collector takes each action; an action emitted
   * while nothing collects is lost.
   */
  private val actionChannel = MutableSharedFlow<Action>(
    replay = 0,
    extraBufferCapacity = 0,
    onBufferOverflow = BufferOverflow.SUSPEND
  )

  private val actionFlow = actionChannel.asSharedFlow()

  /**
   * Conflated: send never waits, and an unread effect is replaced by the next one, so only the
   * latest reaches a late collector.
   */
  private val effectChannel: Channel<Effect> = Channel(Channel.CONFLATED)

  val effectFlow = effectChannel.receiveAsFlow()

  /**
   * Subclasses override one of these two: createInitialState or initialState.
   */
  protected open fun createInitialState(): State = initialState()

  protected open fun initialState(): State = createInitialState()

  init {
    viewModelScope.launch {
      actionFlow.collect(::handleAction)
    }
  }

  fun setAction(event: Action) {
    viewModelScope.launch {
      actionChannel.emit(event)
    }
  }

  fun setEffect(effect: Effect) {
    viewModelScope.launch {
      effectChannel.send(effect)
    }
  }

  fun setState(state: State) {
    mutableState.value = state
  }

  fun dispatchAction(action: Action) = setAction(action)

  fun dispatchEffect(effect: Effect) = setEffect(effect)

  fun sendEffect(effect: Effect) = setEffect(effect)

  fun postEffect(effect: Effect) = setEffect(effect)

  fun updateState(state: State) = setState(state)

  /** Replaces the state with the one the reducer builds from the current state. */
  fun updateState(reducer: State.() -> State) = setState(state.value.reducer())

  protected abstract fun handleAction(action: Action)
}
