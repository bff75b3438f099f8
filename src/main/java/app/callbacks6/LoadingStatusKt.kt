package app.callbacks6

import app.ui2.Resource
import com.evsanor.pressreader.android.view.LoadingStatusView

fun <T> Resource<T>.applyState(
    view: LoadingStatusView?,
    loadingText: String?
) {
    if (view == null) {
        return
    }
    // Present data wins, so the view is hidden even while Loading or Error.
    if (data != null) {
        view.hide()
        return
    }
    when (this) {
        is Resource.Loading -> view.showLoading(loadingText)
        is Resource.Error -> view.showError(message, recoverable)
        else -> view.hide()
    }
}

/** The same, in the form the compiled callers call it: the resource as the first argument. */
@JvmName("applyStateTo")
fun applyState(resource: Any?, view: LoadingStatusView?, loadingText: String?) =
    (resource as Resource<*>).applyState(view, loadingText)
