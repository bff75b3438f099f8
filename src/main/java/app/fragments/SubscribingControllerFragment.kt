/*
 * Controller fragment that, when constructed, subscribes to BookItemEvent from the EventBus,
 * observed on the computation scheduler. The subscription is kept in disposables, which
 * ControllerFragment clears in onDestroyView and onDestroy.
 */
package app.fragments

import app.async.ConsumerAdapter
import app.bus.EventBus
import app.catalog.DispatchLambda
import app.events.BookItemEvent

abstract class SubscribingControllerFragment : ControllerFragment() {
    init {
        val disposables = this.disposables
        val events = EventBus.instance.listen(BookItemEvent::class.java).observeOn(io.reactivex.schedulers.Schedulers.computation(), false, io.reactivex.Flowable.bufferSize())
        val handler = DispatchLambda(4, this)
        disposables.add(events.subscribe(ConsumerAdapter(3, handler)))
    }
}
