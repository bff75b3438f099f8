package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.article.Issue
import com.evsanor.pressreader.android.MainActivity
import common.BuildFlavor
import kotlin.Unit
import kotlin.jvm.functions.Function1

/**
 * The kind picks the branch, and p1 and target must match the types that branch casts to.
 * Kinds that nothing constructs are in ProfileEventHandlerUnbuilt.kt.
 */
class ProfileEventHandler(val kind: Int, val target: Any) : Function1<Any?, Any?> {
	override fun invoke(p1: Any?): Any = when (kind) {
		0 ->  {
			val profileTracker = p1 as CustomProfileTracker
			val issue = target as Issue
			profileTracker.trackEvent("issue.download", issue, null)
		}
		3 -> {
			val activity = target as MainActivity
			val isNetworkConnected = p1 as Boolean?
			if (BuildFlavor.isGooglePlay()) {
				activity.checkForUpdates()
			}
			val settings = MainActivity.getComponent().userSettings
			val config = settings.current()
			activity.applyConfig(config)
			activity.hotzonePopupPresenter.refresh()
			Unit
		}
		else -> throw IllegalArgumentException("kind $kind")
	}
}
