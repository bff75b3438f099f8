package app.article2

import app.articles2.ArticleSource
import app.issue.model.ArticleInfo
import app.issue.model.EmptyIssueState
import app.library.MyLibraryItemDownloader
import app.reader2.SubscribeStep
import app.authorization.ViewStateHandler

// Branches of DispatchingHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 11, 8, 20; accept's last else (no Consumer kind outside 0, 1, 3, 9, 10, 13, 15, 22, 24, 26, 27 is built)

        else -> (target as ViewStateHandler)(t)

        11 -> {
          // The argument must be a non-null Boolean. False does nothing, and true dispatches only
          // while the downloader setting is enabled.
          if (t as Boolean) {
            (target as MyLibraryItemDownloader).let { receiver ->
              if (receiver.settings.isEnabled()) {
                receiver.copyTasks().forEach {
                  it.dispatch()
                }
              }
            }
          }
        }
        8 -> {
          @Suppress("UNCHECKED_CAST")
          val items = t as List<ArticleInfo>
          (target as ArticleSource).also {
            // Picks the first item whose primary title equals the query. With no match the index
            // falls back to 0, so currentIndex is never -1.
            val index = items.indexOfFirst { item ->
              item.sourceArticle?.primaryTitle == it.query
            }
            it.currentIndex = if (index != -1) index else {
              0
            }
            val target = it.articles
            // New items are appended to the existing list, not swapped in. The empty check only
            // fails when both the old and new lists are empty.
            target.addAll(items)
            if (target.isEmpty()) {
              it.sink.onError(RuntimeException("Empty provider!"))
            }
            // This is sent even after onError.
            it.sink.b(EmptyIssueState())
          }
        }
    20 -> (target as SubscribeStep)(t)
