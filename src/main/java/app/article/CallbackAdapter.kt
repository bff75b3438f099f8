package app.article

import app.articles.AppConfig
import app.callbacks6.ThemedPopupMenu
import app.fragments.MyLibraryFragment
import app.radio2.RadioAction
import app.radio2.RadioFragment
import app.settings.SettingsJsonParser
import com.google.gson.JsonObject
import javax.inject.Provider
import selection.SelectionAdapter
import sources.Options
import sources.Source

/**
 * One adapter serves several callback interfaces; target and extra must have the types each method
 * casts them to.
 */
class CallbackAdapter(private val kind: Int, private val target: Any, private val extra: Any) : io.reactivex.functions.Consumer<Any?>, SelectionAdapter.Listener,
    io.reactivex.functions.Function<Any?, Any?> {
    override fun accept(data: Any?) {
        // config is only dereferenced when an image id is present, and must then be non-null.
        val config = data as AppConfig?
        val colorImageId: String?
        val bwImageId: String?
        val root = target as JsonObject

        colorImageId = SettingsJsonParser.optStringFromKeys(root, null, "ColorImageId", "colorImageId")
        bwImageId = SettingsJsonParser.optStringFromKeys(root, null, "WhiteImageId", "whiteImageId")

        val issue = extra as Issue
        if (colorImageId != null) {
            // Cover URL is config.name + id + ?encoding=png, e.g. name base/ and id 42 give
            // base/42?encoding=png.
            issue.coverUrl =
                (config)!!.name + colorImageId + "?encoding=png"
        }
        if (bwImageId != null) {
            issue.thumbUrl = (config)!!.name + bwImageId + "?encoding=png"
        }
    }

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
