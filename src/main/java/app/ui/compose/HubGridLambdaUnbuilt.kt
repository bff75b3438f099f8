package app.ui.compose

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import actions.ActionLambda
import app.catalog.ui.BooksViewModel
import callbacks.ResultCallback
import catalog.Section
import catalog.SectionHeader
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import issues.LatestIssuesState
import keys.KeyLambda
import loading.LoadingViewModel
import requests.LoadRequest
import resource.DialogButton
import resource.DialogData

// Branches of HubGridLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 3

            0 -> {
                val scope = o as LazyGridScope
                val span = CatalogActionLambda(0)
                val state = first as LatestIssuesState
                val header = EmptyStateLambda(state)
                // The header is added before the issue items, so it always comes first in the
                // grid.
                scope.item(span = span as (LazyGridItemSpanScope.() -> GridItemSpan), content = composableLambdaInstance(1737147412, true, header) as @Composable LazyGridItemScope.() -> Unit)
                val latestIssues = state.latestIssues
                val keyLambda = KeyLambda(2)
                val size = latestIssues.size
                // The key and content type are both looked up by index in the same latestIssues
                // list, so size must come from that list.
                val key = LatestIssuesGrid.IndexedKey(keyLambda, latestIssues)
                val defaultContentType = LatestIssuesGrid.DefaultContentType
                val contentType = LatestIssuesGrid.IndexedContentType(defaultContentType, latestIssues)
                val onItem = second as (Any?) -> Any?
                val content = LatestIssuesGrid.IndexedContent(latestIssues, onItem)
                scope.items(size, key as ((Int) -> Any), contentType = contentType as (Int) -> Any?, itemContent = composableLambdaInstance(699646206, true, content) as @Composable LazyGridItemScope.(Int) -> Unit)
                // failed is checked before loading, so when both are set only the retry footer is
                // shown.
                if (state.failed) {
                    val footer = FooterLambda(0, onItem)
                    scope.item(content = composableLambdaInstance(-478716583, true, footer) as @Composable LazyGridItemScope.() -> Unit)
                } else if (state.loading) {
                    val loadingItems = ComposableSingletons.loadingItems
                    // Two shimmer placeholders follow the issues that have already loaded.
                    scope.items(2, itemContent = loadingItems as @Composable LazyGridItemScope.(Int) -> Unit)
                }
                return Unit
            }
            1 -> {
                val page = o as BookPagedResult
                val viewModel = first as BooksViewModel
                // booksPage is replaced before the callback runs, and the callback receives that
                // same updated instance.
                val updated = Resource.success(viewModel.booksPage, page)
                viewModel.booksPage = updated
                (second as ResultCallback).invoke(updated as Resource.Success<*>)
                return Unit
            }
            2 -> {
                val error = o as Throwable
                val viewModel = first as LoadingViewModel
                // Loading is cleared before the dialog is posted.
                viewModel.loading.setValue(false)
                val request = second as LoadRequest
                val retry = ActionLambda(3, viewModel, request)
                val strings = viewModel.strings
                // A ResponseException shows its server message as is. Any other error shows the
                // generic connection text. A null server message falls back to
                // error_contacting_server below.
                val message: String? = if (error is ResponseException) {
                    error.serverMessage
                } else {
                    strings.getString(R.string.error_connection)
                }
                val title = strings.getString(R.string.error_dialog_title)
                val text = message ?: strings.getString(R.string.error_contacting_server)
                val retryLabel = strings.getString(R.string.btn_retry)
                val cancelLabel = strings.getString(R.string.btn_cancel)
                val positive = DialogButton(retryLabel, retry)
                // Cancel has no action. Retry runs ActionLambda(3) with the same view model and
                // request.
                val negative = DialogButton(cancelLabel, null)
                val dialog = DialogData(title, text, positive, negative)
                viewModel.dialog.k(dialog)
                return Unit
            }
            3 -> {
                // The error itself is dropped. A failed load becomes an empty GroupSection that
                // keeps its header and filter.
                o as Throwable
                val header = first as SectionHeader
                val filter = second as NewspaperFilter?
                return io.reactivex.Single.just(Section.GroupSection(header, emptyList(), null, filter))
            }
