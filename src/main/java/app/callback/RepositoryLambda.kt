/*
 * Runs one of several small callbacks chosen by caseId: logging errors, a fixed grid span, pulling
 * a key or field from an item, parsing an onboarding status from JSON, deauthorizing a service,
 * and setting fragment transaction animations. Any id that is not listed falls to the last branch,
 * which logs only the throwable's message under the BOOK tag.
 */
package app.callback

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.fragment.app.FragmentTransaction
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import issue.model.IssueCalendarItem
import app.di5.AppContainer
import app.events.ServiceKeyedStatusEvent
import app.listing.AccountItem
import app.onboarding2.OnboardingStatus
import logging.Logger
import io.reactivex.Single

// caseId selects which of the shared callbacks this instance runs
class RepositoryLambda(val caseId: Int) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any? {
        when (caseId) {
            0 -> {
                val t = p0 as Throwable
                Logger.instance.error(t)
                return Unit
            }
            // The grid item spans two cells.
            1 -> return GridItemSpan(2)
            2 -> return (p0 as IssueCalendarItem).key
            3 -> {
                val src = p0 as JsonElement
                var status: OnboardingStatus? = OnboardingStatus.UNKNOWN
                // Parsing falls back to UNKNOWN when the JSON is not an object, has no status
                // field, or holds a value that no enum entry matches. For example, {"status": 99}
                // with no entry of value 99 gives UNKNOWN.
                if (src.isJsonObject && src.asJsonObject.has("status")) {
                    val `object` = src.asJsonObject
                    val value = `object`["status"].asInt
                    status = null
                    for (item in OnboardingStatus.values()) {
                        if (item.value == value) {
                            status = item
                            break
                        }
                    }
                    if (status == null) {
                        status = OnboardingStatus.UNKNOWN
                    }
                }
                return status
            }
            4 -> {
                val t = p0 as Throwable
                Logger.instance.tag("BookReaderRepository")
                Logger.instance.error(t)
                // The error is logged and replaced by a Single of Unit, so the caller gets a value
                // instead of the throwable.
                return Single.just(Unit)
            }
            5, 6 -> return Unit
            7 -> {
                val event = p0 as ServiceKeyedStatusEvent
                AppContainer.getInstance().authorizationManager!!.deauthorize(
                    event.service, false
                )
                AppContainer.getInstance().authorizationManager!!.defaultService
                // The service from the event is deauthorized without the second flag, and that
                // same service is returned.
                return event.service
            }
            8 -> return (p0 as AccountItem).secondary
            // Only the enter and exit animations are set; 0 for the pop animations means none.
            9 -> {
                (p0 as FragmentTransaction).setCustomAnimations(
                    R.anim.scale_fade_in,
                    R.anim.scale_fade_out,
                    0,
                    0
                )
                return Unit
            }
            else -> {
                val t = p0 as Throwable
                Logger.instance.tag("BOOK")
                Logger.instance.log(t.message ?: "")
                return Unit
            }
        }
    }
}
