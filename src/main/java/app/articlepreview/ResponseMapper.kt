/*
 * Applies a Boolean result to a BundleSyncManager bundle load. kind is never consulted because
 * only the else branch exists, and the function always returns Unit.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import app.common.isNightMode
import app.articles.CommentFilterData
import app.articles.AppConfig
import json.JsonUtils
import app.article.ui.PickerSizing
import app.ui2.Resource

class ResponseMapper(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(response: Any?): Any? {
        when (kind) {
            else -> {
                (first as BundleSyncManager).run {
                    // The result takes effect only while bundlesState still holds the value passed
                    // as second. Otherwise it is ignored and loadingBundles stays as it was.
                    if (bundlesState.value == second) {
                        loadingBundles = false
                        (response as Boolean).let {
                            if (it) {
                                val result = Resource.Success(third as List<*>?, false)
                                bundlesState.onNext(result as Resource<List<Bundle>>)
                            } else if (reloadRequested) {
                                // A false result calls fetchPlans again only when reloadRequested
                                // is set. Otherwise nothing is emitted.
                                fetchPlans(fourth as Service, third as List<Bundle>)
                            }
                        }
                    }
                }
            }
        }

        return Unit
    }
}
