package app.arguments

import app.callbacks3.MultiActionHandler
import app.reader.ReaderSelector
import app.ui2.MutableRef
import app.ui2.Resource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class ConditionalDispatcher(
    private val predicate: ReaderSelector,
    private val action: MultiActionHandler,
    private val disposables: CompositeDisposable,
    private val state: MutableRef<*>,
) : Function1<Resource<out Any?>, Unit> {

    override fun invoke(resource: Resource<out Any?>) {
        if (predicate.invoke(resource) as Boolean) {
            action.invoke(resource)
            // This runs only when the predicate matches. state.value must then hold a Disposable, or the
            // cast throws.
            disposables.add(state.value as Disposable)
        }
    }
}
