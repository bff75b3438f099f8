/*
 * One callback type that switches on its integer kind, casting its argument and captured target to
 * run one action: tracking an article preview, building a catalog lookup stream for an issue id,
 * deciding whether and how to start an in-app update, refreshing a hub view model, or handing a
 * chosen highlight to a listener and closing its dialog. The branches that have no result return
 * Unit.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.Article
import app.ui2.OrderHelper.IssueKey as UserEvent
import app.bookreader.adapters.BookContentAdapter
import app.data.CatalogLookupTask
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.evsanor.pressreader.android.core.Service
import app.ui2.AppUpdateNotifier
import common.BuildFlavor
import lookup.ResultUnwrapper
import bookdata.BookSingleHighlight
import results.ResultHolder
import rxadapters.FunctionAdapter
import publications.hub.HubViewModel2
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * The kind picks the branch, and p1 and target must have the types that branch casts to or a
 * ClassCastException is thrown.
 * Kinds that nothing constructs are in ProfileActionHandlerUnbuilt.kt.
 */
class ProfileActionHandler(val kind: Int, val target: Any) : Function1<Any?, Any> {
	override fun invoke(p1: Any?): Any = when (kind) {
		0 -> {
			val profileTracker = p1 as CustomProfileTracker
			val article = target as Article
			val issue = article.issue
			val articleId = article.displayTitle
			// The article's display title, not an id field, fills the {articleId} placeholder.
			profileTracker.trackEvent("article.preview", issue, Pair("{articleId}", articleId))
		}
		2 -> {
			val icid = p1 as String
			val resultHolder = ResultHolder()
			val task = CatalogLookupTask(resultHolder, icid)
			// The lookup task runs only on subscription, and its result is delivered on the
			// computation scheduler; on success the unwrapper reads the holder, and the
			// completable then drops the value, so the observable only signals completion or an
			// error.
			val single = io.reactivex.internal.operators.single.SingleFromCallable(task).observeOn(io.reactivex.schedulers.Schedulers.computation())
			val unwrapper = ResultUnwrapper(1, resultHolder, target as Service)
			val flatMapped = io.reactivex.internal.operators.single.SingleDoOnSuccess(single, FunctionAdapter(17, unwrapper))
			val completable = io.reactivex.internal.operators.completable.CompletableFromSingle(flatMapped)
			// Fused sources hand out their own observable, others get wrapped
			completable.toObservable<Any?>()
		}
		9 -> {
			val updateChecking = p1 as AppUpdateInfo
			val notifier = target as AppUpdateNotifier
			if (BuildFlavor.isGooglePlay()) {
				val appPreferences = notifier.session
				// A stored 0 means no prompt has been recorded, which passes the interval check
				// whatever the elapsed time.
				val lastAsked = appPreferences.preferences.getLong("update_version_last_time_ask", 0L)
				val preferences = appPreferences.preferences
				// Ask again only once the interval since the last prompt has passed
				if ((lastAsked == 0L
						|| System.currentTimeMillis() - preferences.getLong("update_version_last_time_ask", 0L) > notifier.staleDurationMillis)
					&& updateChecking.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
					// The timestamp is saved before the allowed types are checked, so the wait
					// restarts even when no update is started.
					preferences.edit().putLong("update_version_last_time_ask", System.currentTimeMillis()).apply()
					// Play priorities run from 0 to 5, so only 4 and 5 prefer an immediate update,
					// with flexible as the fallback.
					if (updateChecking.updatePriority() > 3) {
						if (updateChecking.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.IMMEDIATE)
						} else if (updateChecking.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.FLEXIBLE)
						}
					} else {
						val stalenessDays = updateChecking.clientVersionStalenessDays()
						// For example, with a threshold of 7, staleness of 10 days picks immediate
						// if allowed; unknown (null) staleness goes to flexible.
						if (stalenessDays != null && stalenessDays >= notifier.priorityThreshold
							&& updateChecking.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.IMMEDIATE)
						} else if (updateChecking.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
							notifier.startUpdate(updateChecking, AppUpdateType.FLEXIBLE)
						}
					}
				}
			}
			Unit
		}
		13 -> {
			p1 as UserEvent
			val viewModel = target as HubViewModel2
			viewModel.refresh()
			Unit
		}
		else ->  {
			val option = p1 as BookSingleHighlight
			// The listener may be null, but the dialog is dismissed either way.
			val dialog = (target as BookContentAdapter).bookTocLinks.scroller
			dialog.listener?.onHighlightUpdated(option)
			dialog.dismiss()
			Unit
		}
	}
}
