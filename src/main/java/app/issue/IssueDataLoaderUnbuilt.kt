package app.issue

import app.article.IssueLayout
import app.article.Page
import app.articles.AppConfig
import app.data.ApiRequest
import app.issue.model.ArticleInfo
import app.issue.model.IssueGroup
import app.issue.model.IssueIndex
import app.issue.model.PageRange
import app.library.LibraryItem
import app.ui2.NullableValue
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

// Branches of IssueDataLoader's kind switch that no code in this part of the program constructs, kept verbatim.
// the else (runs an ApiRequest and wraps its result); built: TYPE_LAYOUT (IssueRadioPlayer)
            else -> {
                val request = source as ApiRequest
                request.execute(service, null)
                // call() must return a non-null Any, so a possibly null result is wrapped rather
                // than returned directly.
                NullableValue.of(request.result)
            }
