package app.reader

import android.app.Activity
import app.di5.AppContainer
import publications.hub.SearchViewModel
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import com.evsanor.pressreader.android.books.BookDetailsFragment
import app.callbacks.SettingsCallback
import app.chips.ChipItemContent
import app.chips.ChipRowLambdas
import app.chips.ChipRowState
import app.compose.IndexedContentType
import app.preferences.ToggleItem
import app.settings.viewmodel.SetLocationFencingCoroutine
import app.settings.viewmodel.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Branches of ReaderAction's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 1, 2, 4 and the else branch (kind 6)

            1 -> {
                val scope = arg as LazyListScope
                val items = (first as ChipRowState).items
                val count = items.size
                val contentType = IndexedContentType(1, ChipRowLambdas.nullContentType, items)
                val itemContent = ChipItemContent(items, second as Function2<*, *, *>)
                // Registers one lazy item per chip; the content lambda reads the same items list
                // by index.
                scope.items(count, null, contentType, composableLambdaInstance(-632812321, true, itemContent))
                return Unit
            }
            2 -> {
                val navigator = AppContainer.instance().readerNavigator()
                val fragment = first as BookDetailsFragment
                val intent = navigator.readerIntent(fragment.book, fragment.collection)
                (second as Activity).startActivityForResult(intent, 10001)
                return Unit
            }
            4 -> {
                val enabled = arg as Boolean
                val settingsFragment = first as SettingsFragment
                val settings = settingsFragment.viewModel
                // The fencing update gets the inverted toggle value and runs on IO, before any
                // permission prompt.
                settings.viewModelScope.launch(
                    Dispatchers.IO,
                    block = SetLocationFencingCoroutine(settings, !enabled, null)
                )
                // Permission is requested only when the toggle turns on; its result arrives under
                // code 22001.
                if (enabled) {
                    settingsFragment.hotzoneController.requestPermission(
                        settingsFragment.activity,
                        22001,
                        SettingsCallback(2, second as ToggleItem, settingsFragment)
                    )
                }
                return Unit
            }
            else -> {
                // On the Articles tab, visibility depends on the article state; on other tabs it
                // follows hasResults, with null treated as false.
                val searchViewModel = second as SearchViewModel
                val hasResults = searchViewModel.hasResults.value ?: false
                var visible = true
                if (searchViewModel.selectedTab.value == SearchPagerAdapter.Tab.Articles) {
                    val articles = searchViewModel.articles.value
                    // no articles yet, or search not started
                    if (articles == null || articles is Resource.Idle<*>) {
                        visible = false
                    }
                } else {
                    visible = hasResults
                }
                (first as MediatorLiveData<Boolean>).value = visible
                return Unit
            }

import publications.hub.PublicationsListViewModel
import app.ui2.Resource
// The branch of ReaderAction's kind switch that no code in this part of the program constructs, kept verbatim:
// kind 5 (publications list error); built: 0 (app/callbacks3/ReaderLocationCallback.kt:148), 3 (app/catalog/DispatchLambda.kt:205,
// onboarding/DispatchingCallback.kt:152). app/callbacks3/ClickHandler.kt:225 builds another ReaderAction(5, viewModel) of its package.
            5 -> {
                val error = arg as Throwable
                val viewModel = first as PublicationsListViewModel
                // A null error message becomes an empty string.
                viewModel.state.value = Resource.Error(error.message ?: "", true, null, false)
                viewModel.failedQuery = second as String?
                return Unit
            }
