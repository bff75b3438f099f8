package app.collection

import app.theme.ArticleTheme
import app.events.IssueSnapshot
import app.issue.model.PageListener
import app.radio2.ArticleStateChange
import app.radio2.RadioPlayerViewModel

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 11, 15, 20, 28

            11 -> (target as DispatchCallback)(value)
            15 -> (target as ArticleTheme).let { theme ->
                val message = value as IssueSnapshot
                when {
                    // Position 128 with no payload reloads only an already loaded issue. Position
                    // -1 opens the issue instead.
                    message.issue == theme.issue &&
                            message.position == 128 &&
                            message.payload == null -> {
                        if (theme.issue.isLoaded()) {
                            theme.reload(true)
                        }
                    }
                    message.issue == theme.issue && message.position == -1 ->
                        synchronized(theme.documents) {
                            // The check and open run under the documents lock. The issue is opened
                            // only when nothing is loading, it is not loaded and no documents
                            // exist, so repeated -1 messages start one open.
                            if (theme.loading == null && !theme.issue.isLoaded() && theme.documents.isEmpty()) {
                                theme.open(theme.issue)
                            }
                        }
                }
            }
            20 -> (target as RadioPlayerViewModel).let { viewModel ->
                val pageListener = value as PageListener?
                viewModel.reset()
                viewModel.emitViewEvent(
                    ArticleStateChange.Snapshot(
                        pageListener!!,
                        viewModel.currentIssue, viewModel.pdfDocument, viewModel.currentArticle
                    )
                )
            }
            28 -> (target as DispatchCallback)(value)
