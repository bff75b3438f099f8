/*
 * Shows the banner of the first ready handler in a list, and stands in for that handler. Only
 * `isReady` picks `activeProvider`, so it must run before `createView`, `getState` or
 * `retryWhenReady`. With no active handler, those calls give no view and report a fixed false
 * state.
 */
package app.trial

import app.analytics3.AnalyticsListener
import android.view.View
import android.view.ViewGroup
import app.callbacks3.MultiActionFunction
import app.ui2.Resource

class CompositeBannerProvider(private val providers: ArrayList<TrialStateHandler>)
    : TrialStateHandler {

    /**
     * Keeps the last handler found ready. A later `isReady` that finds none leaves it as it was.
     */
    var activeProvider: TrialStateHandler? = null

    override fun createView(parent: ViewGroup?, item: Any?, trackingPageName: AnalyticsListener.HomeTab): View? {
        return activeProvider?.createView(parent, item, trackingPageName)
    }

    override fun getState(): Resource<out EligibilityResult>? {
        val provider = activeProvider
        return if (provider != null) provider.getState()
            else Resource.Success<EligibilityResult>(FixedBooleanState(false), false)
    }

    override fun isReady(): Boolean {
        // List order sets priority: the first ready handler wins, and the later ones are not
        // checked.
        providers.forEach {
            if(it.isReady()) {
                activeProvider = it
                return true
            }
        }

        return false
    }

    override fun retryWhenReady(action: MultiActionFunction) {
        activeProvider?.retryWhenReady(action)
            ?: run {
                action(Resource.Success(FixedBooleanState(false), false))
            }
    }

    /**
     * Matches by runtime type, so a subclass of `cls` also matches.
     */
    fun findProvider(cls: Class<*>): TrialStateHandler?{
        return providers.firstOrNull {
            cls.isInstance(it)
        }
    }
}
