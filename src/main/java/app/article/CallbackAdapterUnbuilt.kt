// Branches of CallbackAdapter (app.article) that no code in this part of the program constructs, kept verbatim.
package app.article

import app.callbacks6.ThemedPopupMenu
import app.fragments.MyLibraryFragment
import app.radio2.RadioAction
import app.radio2.RadioFragment
import javax.inject.Provider
import selection.SelectionAdapter
import sources.Options
import sources.Source

class CallbackAdapterUnbuilt(
    private val kind: Int,
    private val target: Any?,
    private val extra: Any?
) :
    io.reactivex.functions.Function<Any?, Any?>, SelectionAdapter {
    override fun apply(value: Any): Any? {
        val source = value as Source
        val issueOptionsViewModel = target as Options
        val engine = (extra as Provider<*>).value()
        return source.combine(engine, issueOptionsViewModel.value())
    }

    override fun onSelected(selection: Int) {
        // Both branches dismiss the popup first; kind 1 enables library selection, any other kind
        // forwards the index to the radio fragment.
        when (kind) {
            1 -> {
                val popup = target as ThemedPopupMenu
                popup.dismiss()
                val fragment = extra as MyLibraryFragment
                val viewModel = fragment.viewModel
                viewModel.setSelectionEnabled(true)
            }

            else -> {
                val popup2 = target as ThemedPopupMenu
                popup2.dismiss()
                val fragmentt = extra as RadioFragment<RadioAction?>
                fragmentt.sendAction(RadioAction.Select(selection))
            }
        }
    }
}
