/*
 * Holds the puzzle list screen state and the chosen puzzle language. state starts as Loading and
 * is replaced by each Resource the fetch publishes, while stateFlow exposes it read-only. The
 * language comes from preferences or the normalized device locale. Picking a different language
 * saves it, cancels any running fetch and starts a new one in viewModelScope.
 */
package app.puzzles

import androidx.lifecycle.ViewModel

import catalog3.Language
import puzzles2.PuzzleCarousel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import app.puzzles.repository.PuzzlesRepository
import app.ui2.Resource
import app.di5.AppContainer
import app.device.ReaderSettings

class PuzzleListViewModel(
    val puzzlesRepository: PuzzlesRepository
) : ViewModel() {
    val prefs: ReaderSettings = AppContainer.get().settings()

    val state = MutableStateFlow<Resource<PuzzleCarousel>>(Resource.Loading())
    val stateFlow: StateFlow<Resource<PuzzleCarousel>> = state.asStateFlow()

    // The stored choice, or the device language when none was saved
    var language = prefs.preferences
        .getString("selected_puzzles_language", null)
        ?: Language.normalizeCode(Locale.getDefault().language)

    suspend fun fetchPuzzles() = FetchPuzzlesContinuation(this).run()

    /**
     * Only onLanguageSelected sets this, so fetches started directly through fetchPuzzles are not
     * tracked here.
     */
    var fetchJob: Job? = null

    /** A language picked in the filter becomes current, is saved and the puzzles load again. */
    fun onLanguageSelected(language: String) {
        // Choosing the current language again does nothing, not even a reload.
        if (language != this.language) {
            this.language = language
            prefs.preferences.edit().putString("selected_puzzles_language", language).apply()
            // Cancelling first keeps a slower load for the old language from overwriting state
            // after the new one has published.
            fetchJob?.cancel()
            fetchJob = viewModelScope.launch { fetchPuzzles() }
        }
    }
}
