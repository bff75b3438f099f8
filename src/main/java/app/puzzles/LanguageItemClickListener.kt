/*
 * Applies a language picked from a popup list to the puzzles screen. It stores the choice,
 * refreshes the filter and swaps the list for a progress view. If the view model's language
 * differs, it also saves that language and fetches puzzles again.
 */
package app.puzzles

import androidx.appcompat.widget.ListPopupWindow
import androidx.lifecycle.viewModelScope
import app.arguments.hide
import app.arguments.show
import app.di5.AppContainer
import kotlinx.coroutines.launch

class LanguageItemClickListener(val presenter: PuzzlesListFragment, val popup: ListPopupWindow) : android.widget.AdapterView.OnItemClickListener {
    override fun onItemClick(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        val b1 = presenter
        // An out-of-range position gives null, so the click only dismisses the popup.
        val dto = b1.languages.getOrNull(position)
        if (dto != null) {
            val s = dto.code
            // A null code, or the already selected language compared without case, changes
            // nothing.
            if (s != null && !s.equals(b1.selectedLanguage, ignoreCase = true)) {
                AppContainer.instance.connectionState.setPuzzlesLanguage(s)
                b1.selectedLanguage = s
                b1.updateLanguageFilter(s, b1.languages)
                val n = b1.puzzleList
                if (n != null) {
                    n.hide()
                }
                val o1 = b1.progressContainer
                if (o1 != null) {
                    o1.show()
                }
                val j = b1.viewModel
                // This check is case-sensitive, so a case-only difference from the view model's
                // language still triggers a refetch.
                if (!(s as CharSequence).equals(j.language)) {
                    j.language = s
                    j.prefs.preferences.edit().putString("selected_puzzles_language", s).apply()
                    j.viewModelScope.launch { FetchPuzzlesContinuation(j).run() }
                }
            }
        }
        // The popup closes on every path.
        popup.dismiss()
    }
}
