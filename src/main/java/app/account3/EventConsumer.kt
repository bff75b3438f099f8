package app.account3

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.navigation2.Navigator2
import app.di5.AppContainer
import app.analytics3.AnalyticsListener

/**
 * Mode 5 needs es to be a BaseCommentsThreadView. Every other mode calls es as a function.
 */
class EventConsumer(
    private val mode: Int,
    private val es: Any,
) : io.reactivex.functions.Consumer<Any> {

    // mode selects which wrapped callback receives the value; mode 5 shares a comment
    override fun accept(
        any: Any,
    ) {
        when (mode) {
            5 -> {
                // The comment text may be null, and it is passed to the share call unchanged.
                val str = any as String?
                val view = es as BaseCommentsThreadView
                val sm = AppContainer.getInstance().shareHelper
                val activity = Navigator2.HostLookup.findActivity(view.context)
                sm.startShareIntent(
                    activity,
                    "",
                    str,
                )
                // The share is counted once startShareIntent returns. Nothing here checks whether
                // the user finished sharing.
                AppContainer.getInstance().analyticsTracker.onContentShared(
                    AnalyticsListener.ContentType.Comment,
                    view.article!!.id,
                )
            }
            else -> (es as (Any) -> Unit).invoke(any)
        }
    }
}

/**
 * Opens the share sheet for a text from a view's activity; without an activity (the view is
 * detached) nothing opens. A null text is shared as an empty body.
 */
private fun app.sharing.ShareHelper?.startShareIntent(activity: android.app.Activity?, title: String?, body: String?) {
    if (activity != null) app.sharing.ShareHelper.startShareIntent(activity, title, body.orEmpty())
}
