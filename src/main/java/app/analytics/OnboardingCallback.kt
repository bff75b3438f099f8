/*
 * Runs one of two deferred actions chosen by kind, casting its loosely typed fields only when
 * invoked, so a kind paired with the wrong field types throws ClassCastException. Kind 0 starts
 * the onboarding remote config fetch, and any other kind takes a bundle list and starts plan
 * loading.
 */
package app.analytics

import android.content.Context
import app.callbacks3.DispatchingCallback
import app.ui.callbacks.LandingTabCallback
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

internal class OnboardingCallback(
	val context: Any?,
	val source: Any?,
	val target: Any?,
	val kind: Int
	) : (Any?) -> Unit {
	override fun invoke(p1: Any?) {
		when (kind) {
			0 -> {
				OnboardingConfig().fetchRemoteConfig(
					context as Context,
					{ error -> DispatchingCallback(
						source as LandingTabCallback,
						target as OnboardingConfig
						)(error) }
					)
			}
			else -> {
				val list = p1 as List<Bundle>
				val manager = source as BundleSyncManager
				// Work happens only while the manager's current state still equals the one
				// captured in context; otherwise the list is dropped and no plans are fetched.
				if (context as Resource<*> == manager.bundlesState.value) {
					manager.bundlesState.onNext(Resource.Loading(data = list))
					manager.fetchPlans(
						target as Service,
						list
						)
					}
				}
			}
		}
	}
