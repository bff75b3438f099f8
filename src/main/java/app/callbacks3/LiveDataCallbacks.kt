package app.callbacks3

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * The kind dispatchers of this package (DispatchingCallback, DispatchFunction, ...) are plain
 * functions; observing a LiveData with one hands each value to it.
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, callback: (Any?) -> Any?) =
    observe(owner, Observer<T> { value -> callback(value) })
