package app.bus

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * The app's event bus, one class for the names the files import it under. Events
 * posted from any thread reach every current listener of their class (or a superclass of it);
 * a listener gets only the events posted after it subscribed.
 */
object EventBus {
    private val processor: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    /** The bus itself, for callers that post straight into it (subject.onNext(event) = post(event)). */
    @JvmField val subject: FlowableProcessor<Any> = processor

    // The names the callers read the bus under.
    @JvmField val EventBus: EventBus = this
    @JvmField val instance: EventBus = this
    @JvmField val shared: EventBus = this
    @JvmField val bus: EventBus = this
    @JvmField val DEFAULT: EventBus = this

    @JvmStatic fun getDefault(): EventBus = this

    /** Hands the event on to the listeners of its class. */
    @JvmStatic fun post(event: Any) {
        processor.onNext(event)
    }

    /** The events of the given class posted from now on. */
    @JvmStatic fun <T : Any> listen(eventClass: Class<T>): Flowable<T> = processor.ofType(eventClass)

    @JvmStatic fun <T : Any> observe(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    @JvmStatic fun <T : Any> observeEvent(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    @JvmStatic fun <T : Any> ofType(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    @JvmStatic fun <T : Any> get(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    @JvmStatic fun <T : Any> events(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    @JvmStatic fun <T : Any> subscribe(eventClass: Class<T>): Flowable<T> = listen(eventClass)

    /** The events of one type as an RxJava 1 stream (the old screens subscribe with rx Action1); unsubscribing disposes. */
    @JvmStatic fun <T : Any> toObservable(eventClass: Class<T>): rx.Observable<T> = rx.Observable.unsafeCreate { subscriber ->
        val disposable = listen(eventClass).subscribe({ subscriber.onNext(it) }, { subscriber.onError(it) })
        subscriber.add(rx.subscriptions.Subscriptions.create { disposable.dispose() })
    }

    inline fun <reified T : Any> observe(): Flowable<T> = listen(T::class.java)

    inline fun <reified T : Any> ofType(): Flowable<T> = listen(T::class.java)
}
