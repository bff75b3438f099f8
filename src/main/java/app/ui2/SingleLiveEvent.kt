/*
 * Delivers each value to every observer at most once. observe wraps the caller's observer in a
 * PendingObserver kept in a set, setValue marks every wrapper pending before dispatch, and a
 * wrapper forwards a value only while pending. Replays on re-activation and values set before
 * subscribing are therefore dropped.
 */
package app.ui2

import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val observers : ArraySet<PendingObserver<in T>> = ArraySet(0)

    /**
     * Wrapper around a 'user' observer to allow state management
     */
    class PendingObserver<T>(val observer : Observer<in T>) : Observer<T> {

        var pending = false

        override fun onChanged(t: T) {

            if (pending) {
                pending = false
                observer.onChanged(t)
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {

        val wrapper = PendingObserver(observer)
        observers.add(wrapper)

        super.observe(owner, wrapper)
    }

    override fun removeObserver(observer: Observer<in T>) {

        // This succeeds when the argument is a wrapper itself, as when LiveData removes its own
        // registration; otherwise the first wrapper holding the caller's observer is unregistered.
        if (observers.remove(observer)) {
            super.removeObserver(observer)
            return
        }

        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.observer == observer) {
                iterator.remove()
                super.removeObserver(wrapper)
                break
            }
        }
    }

    override fun setValue(t: T?) {

        observers.forEach {
            it.pending = true
        }

        super.setValue(t)
    }
}
