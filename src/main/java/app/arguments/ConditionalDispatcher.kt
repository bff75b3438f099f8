package app.arguments

import app.callbacks3.MultiActionHandler
import app.reader.ReaderSelector
import app.ui2.MutableRef
import app.ui2.Resource
import d10.a_2
import d10.b_2

class ConditionalDispatcher(
    private val predicate: ReaderSelector,
    private val action: MultiActionHandler,
    private val disposables: a_2,
    private val state: MutableRef,
) : Function1<Resource<out Any?>, Unit> {

    override fun invoke(resource: Resource<out Any?>) {
        if (predicate.invoke(resource)) {
            action.invoke(resource)
            // This runs only when the predicate matches. state.value must then hold a b_2, or the
            // cast throws.
            disposables.b(state.value as b_2)
        }
    }
}
