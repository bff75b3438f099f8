package app.compose.state

import androidx.compose.runtime.State

/** A snapshot state read through its value (CatalogAction2 kind 5 reads the zoom state's enabled flag so). */
class StateHolder2<T>(private val state: State<T>) : State<T> by state
