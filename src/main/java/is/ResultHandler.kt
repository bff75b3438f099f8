/*
 * Acts as a callback selected by kind. Kinds 0 and 1 publish a publications or interests result on
 * an OnboardingViewModel and then refresh its continue state. Any other kind binds a CoverCell to
 * a ThumbnailView. The untyped fields are cast per branch, so a mismatched kind throws
 * ClassCastException.
 */
package `is`

import app.navigation.OnboardingViewModel
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.onboarding2.PublicationFeed
import app.repository.InterestsManager
import app.publications.CoverCell
import app.ui2.Resource

class ResultHandler(val kind: Int, val target: Any?, val payload: Any?) : (Any?) -> Unit {
    
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val searchResult = o as List<*>
                val publicationsView = (payload as PublicationFeed).publicationsView
                // The flag is only whether o is non-empty; the published view data comes from
                // payload, not from o.
                val hasSearchResults = searchResult.isNotEmpty()

                val owner = target as OnboardingViewModel
                // As in the interests branch, Success is set only when the LiveData already has a
                // value; otherwise null is set.
                owner.publicationsResult.setValue(
                    owner.publicationsResult.value?.let {
                        Resource.Success(publicationsView, hasSearchResults)
                    }
                )
                // Runs after the new value is set so the enabled state reflects it.
                owner.updateContinueEnabled()
            }

            1 -> {
                val searchResult = o as List<*>
                val interestsView = (payload as InterestsManager).interestsView
                val hasSearchResults = searchResult.isNotEmpty()

                val owner = target as OnboardingViewModel
                owner.interestsResult.setValue(
                    owner.interestsResult.value?.let {
                        Resource.Success(interestsView, hasSearchResults)
                    }
                )
                owner.updateContinueEnabled()
            }

            else -> {
                (target as ThumbnailView)
                    .bindModel(payload as CoverCell)
            }
        }
    }
}
