/*
 * Acts as a no-argument function whose result depends on `index`, fixed at construction, with
 * `target` cast to the type that index expects. A mismatched `target` type throws
 * ClassCastException. Indexes 0, 1 and 3 read one property from the target. Index 2 builds and
 * shows a bottom sheet for editing the scenario JSON from a SettingsFragment and returns Unit. Any
 * other index returns the `flLoading` view of an ArticleTextViewFragment after giving it a click
 * listener.
 */
package app.subscription

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.article.ui.ActionClickListener
import app.bookmarks.ArticleTextViewFragment
import app.bookmarks.NoopClickListener
import app.callbacks4.DialogClickListener
import app.highlights.HighlightList
import app.layout.RootViewBinding
import app.library4.LibraryState
import app.settings.viewmodel.SettingsFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.pressreader.android.R

class FavoriteInit(
    val index: Int,
    val target: Any,
) : Function0<Any?> {
    /**
     * Each call runs the branch again, so index 2 inflates and shows a new dialog every time it is
     * invoked.
     */
    override fun invoke(): Any? =
        when (index) {
            0 -> (target as PremiumConfirmationFragment).viewModelProvider
            1 -> (target as HighlightList).size
            2 -> {
                val settingsFragment = target as SettingsFragment
                // The layout is inflated with no parent and not attached, because the dialog takes
                // the root view as its content below.
                val view = settingsFragment.layoutInflater.inflate(R.layout.bottom_sheet_preview_scenario, null as ViewGroup?, false)
                // The three views are looked up in order: cancel, save, then the JSON field. The
                // first null result throws a NullPointerException naming that resource, so no
                // dialog is shown.
                val btnCancel = ac.g_2.s(R.id.btnCancel, view) as Button?
                if (btnCancel != null) {
                    val btnSave = ac.g_2.s(R.id.btnSave, view) as Button?
                    if (btnSave != null) {
                        val editableField = ac.g_2.s(R.id.editScenarioJson, view) as EditText?
                        if (editableField != null) {
                            // This cast requires the layout's root view to be a LinearLayout.
                            val layout = view as LinearLayout
                            // The binding bundles the root and the three views so the save
                            // listener can reach the edited text.
                            val s = RootViewBinding(layout, btnCancel, btnSave, editableField)

                            // The field is prefilled with the JSON currently held by the view
                            // model's scenario storage.
                            editableField.setText(settingsFragment.getViewModel().scenarioStorage.getScenarioJson())
                            val bottomSheetDialog = BottomSheetDialog(settingsFragment.requireContext())
                            bottomSheetDialog.setContentView(layout)
                            val window = bottomSheetDialog.window
                            // The soft input mode is set only when the dialog has a window.
                            if (window != null) {
                                window.setSoftInputMode(16)
                            }
                            // The listeners must be set before `show()`. Save goes to
                            // ActionClickListener kind 1 with the fragment, binding and dialog;
                            // cancel goes to DialogClickListener kind 9 holding the dialog.
                            btnSave.setOnClickListener(ActionClickListener(settingsFragment, s, bottomSheetDialog, 1))
                            btnCancel.setOnClickListener(DialogClickListener(9, bottomSheetDialog))
                            bottomSheetDialog.show()
                        } else {
                            val name = view.resources.getResourceName(R.id.editScenarioJson)
                            throw NullPointerException("Missing required view with ID: $name")
                        }
                    } else {
                        val name = view.resources.getResourceName(R.id.btnSave)
                        throw NullPointerException("Missing required view with ID: $name")
                    }
                } else {
                    val name = view.resources.getResourceName(R.id.btnCancel)
                    throw NullPointerException("Missing required view with ID: $name")
                }
            }
            3 -> (target as LibraryState).config.getEnableSmart()
            else ->
                (target as ArticleTextViewFragment).requireView()
                    .findViewById<View>(R.id.flLoading)
                    .apply {
                        // `apply` returns the view itself, so the caller receives `flLoading` with
                        // its listener already set. `requireView()` throws if the fragment has no
                        // view.
                        setOnClickListener(NoopClickListener())
                    }
        }
}
