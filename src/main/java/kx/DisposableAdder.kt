package kx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Compiler-made helper: adds a subscription to the container that disposes it with its owner. */
object DisposableAdder {
    @JvmStatic
    fun add(container: CompositeDisposable, disposable: Disposable): Boolean = container.add(disposable)
}
