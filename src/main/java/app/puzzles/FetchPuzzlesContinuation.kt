/*
 * Loads the puzzle carousel for the view model's current language on the IO dispatcher and writes
 * each emitted Resource into the view model's state. The collector also adopts the language that
 * the loaded carousel reports as selected. It saves that language under the same preference key
 * that onLanguageSelected writes, so later loads start from it.
 */
package app.puzzles

import puzzles2.PuzzleCarousel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

import app.ui2.Resource

/**
 * Collects the puzzle title for the selected language into [PuzzleListViewModel.state].
 */
class FetchPuzzlesContinuation(private val viewModel: PuzzleListViewModel) {

    suspend fun run() {
        val getPuzzleTitleFlow = viewModel.puzzlesRepository.getPuzzleCarouselFlow(viewModel.language)
        val collector = PuzzleLanguageCollector(viewModel)
        // flowOn moves only the upstream loading to IO; emit, and with it the state and preference
        // writes, runs in the caller's context.
        getPuzzleTitleFlow.flowOn(Dispatchers.IO).collect(collector)
    }

    /**
     * Stores the language reported by the loaded title and publishes each result.
     */
    class PuzzleLanguageCollector(private val viewModel: PuzzleListViewModel) : FlowCollector<Any?> {
        override suspend fun emit(value: Any?) {
            @Suppress("UNCHECKED_CAST")
            val result = value as Resource<PuzzleCarousel>

            val title = result.data as PuzzleCarousel?
            if (title != null) {
                val language = title.selectedLanguage
                // Comparing first skips a redundant preference write when the carousel confirms
                // the language already in use.
                if (language != null && language != viewModel.language) {
                    viewModel.language = language

                    viewModel.prefs.preferences
                        .edit()
                        .putString("selected_puzzles_language", language)
                        .apply()
                }
            }

            // Published for every result, including ones without data.
            viewModel.state.value = result
        }
    }
}
