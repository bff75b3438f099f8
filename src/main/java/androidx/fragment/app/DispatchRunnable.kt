package androidx.fragment.app

/**
 * Compiler-merged dispatch class: kind selects the work, target's type follows it.
 * 1 brings a book reader's bottom bars to its current location; 6 runs SearchAutoComplete's
 * delayed filtering.
 */
class DispatchRunnable(val kind: Int, val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as app.callbacks3.BookReaderFragment).updateBottomBars()
            6 -> com.evsanor.pressreader.android.search.SearchAutoComplete.runFiltering(target as com.evsanor.pressreader.android.search.SearchAutoComplete)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
