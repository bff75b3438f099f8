package app.analytics

import app.callbacks6.ActionHandler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import id.j_2

/**
 * After a successful fetch, activates the fetched config and reports the outcome through
 * [ActionHandler]; a failed fetch passes its exception to [onFetched].
 */
class RemoteConfigFetchListener(
	private val config: ai.g_2,
	private val onFetched: (Exception?) -> Unit,
	private val handler: OnboardingConfig,
) : OnCompleteListener<Void> {
	override fun onComplete(fetchTask: Task<Void>) {
		// The fetched values are activated only when the fetch succeeds. ActionHandler then
		// reports the result through onFetched.
		if (fetchTask.n()) {
			val defaults = config.c.b()
			val active = config.d.b()
			val removeEntries =
				j_2
					 .g(defaults, active)
					 .h(config.b, ai.c_2(config, defaults, active))
			removeEntries.b(ActionHandler(handler, onFetched))
		} else {
			// On failure, the task's exception goes to onFetched and nothing is activated.
			this.onFetched(fetchTask.i())
		}
	}
}
