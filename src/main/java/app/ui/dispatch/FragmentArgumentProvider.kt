/*
 * Returns one value per kind from a fragment or callback held in receiver. The values are the home
 * feed's from-widget flag, a share callback result, gallery resource ids, the settings view-model
 * factory, or the flow fragment's service. Missing arguments give false for kind 0 and null for
 * kind 2.
 */
package app.ui.dispatch

import android.os.Parcelable
import app.details.Event
import app.ui.callbacks.ArticleImageGalleryFragment
import app.bookmarks.ArticleFlowFragment
import app.settings6.SettingsFragment
import com.evsanor.pressreader.android.core.Service

class FragmentArgumentProvider(
    val kind: Int,
    val receiver: Any
) : () -> Any? {
    override fun invoke() = when(kind) {
        0 -> (receiver as HomeFeedFragment).arguments?.getBoolean("HomeFeedFragment.from_widget", false) ?: false
        1 -> (receiver as (Event.ShareRequested) -> Unit).invoke(Event.ShareRequested)
        2 -> (receiver as ArticleImageGalleryFragment).arguments?.getStringArrayList("resource_ids")
        3 -> (receiver as SettingsFragment).viewModelFactory
        // A parcelable of any other type comes back as null instead of failing the cast.
        4 -> (receiver as ArticleFlowFragment).argsBundle.getParcelable<Parcelable>("arg_service") as? Service
        else -> {
            // Any other kind cancels the LambdaSubscriber's subscription and returns Unit.
            io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(receiver as io.reactivex.internal.subscribers.LambdaSubscriber<*>)
            Unit
        }
    }

}
