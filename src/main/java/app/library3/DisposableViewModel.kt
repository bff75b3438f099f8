/*
 * Base ViewModel owning one CompositeDisposable, cleared in onCleared, plus title and page
 * counters.
 */
package app.library3

import androidx.lifecycle.ViewModel

abstract class DisposableViewModel : ViewModel() {

    val disposables = io.reactivex.disposables.CompositeDisposable()

    var title = ""
    var pageCount = 0
    var pageIndex = 0

    public override fun onCleared() {
        disposables.clear()
    }
}
