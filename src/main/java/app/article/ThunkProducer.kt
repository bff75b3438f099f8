package app.article

import androidx.glance.appwidget.protobuf.h1_2
import app.callbacks3.BookReaderFragment
import app.callbacks3.RunnableTask
import app.download3.DocumentInfo
import app.download3.LibraryDocument
import app.settings6.SettingsFragment
import publications.hub.SearchHubViewModel
import publications.ui.SearchFragment
import app.status.UiEvent
import z0.b3_2

/**
 * Uses the same dispatch as ThunkAction. A target that doesn't match its kind's cast throws
 * ClassCastException.
 */
class ThunkProducer(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (target as Link)._target
            }
            1 -> {
                h1_2.g()

                h1_2.b.post(RunnableTask(0, target as BookReaderFragment))
                Unit
            }
            // A null or non-Boolean value throws here instead of returning.
            2 -> {
                (target as b3_2<*>).value as Boolean
            }
            3 -> {
                DocumentInfo(target as LibraryDocument)
            }
            4 -> {
                (target as () -> Any?)()
                Unit
            }
            5 -> {
                (target as UiEvent.ShowNetworkError).callback()
                Unit
            }
            6 -> {
                (target as SearchFragment).viewModel.resetSearch()
                Unit
            }
            7 -> {
                (target as SettingsFragment).getViewModel().store.refresh()
                Unit
            }
            else -> {
                (target as SearchHubViewModel).searchRepository.cache.value
            }
        }
    }
}
