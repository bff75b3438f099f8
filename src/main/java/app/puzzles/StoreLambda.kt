/*
 * Runs one of several unrelated callbacks, chosen by the integer type, each casting capture (and
 * usually the argument p1) to the class that case expects. Cases either return a computed value
 * (vote counts or the access status object) or perform a side effect on a view model or fragment
 * and return Unit. Any other type throws IllegalArgumentException, and a capture or argument of
 * the wrong class fails at its cast.
 */
package app.puzzles

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import app.ui2.Resource
import app.comments.CommentThreadAdapter
import app.settings.SettingsJsonParser
import logging.Logger
import app.navigation.OnboardingViewModel
import app.radio2.RadioFragment
import app.ui.dispatch.ActionRunnable
import app.ui.dispatch.DeferredAction
import issueaccess.IssueAccessStatus
import publications.hub.HubViewModel2
import publications.hub.HubViewModel

// Combined lambda/anonymous class adapter
class StoreLambda(val type: Int, val capture: Any?) : Function1<Any?, Any?> {
    
    override fun invoke(p1: Any?): Any? {
        return when (type) {
            1 -> {
                val json = p1 as JsonElement
                val obj = json.asJsonObject
                val vote = capture as CommentThreadAdapter.VoteRequest
                // The comment's current counts are passed as defaults for keys absent from the
                // reply. The result is like, hate, position: a reply with only LikeItVotes 5, for
                // a comment with 2 hate votes at position 3, gives [5, 2, 3].
                val like = SettingsJsonParser.optInt(obj, "LikeItVotes", vote.comment.likeVotes)
                val hate = SettingsJsonParser.optInt(obj, "HateItVotes", vote.comment.hateVotes)
                return intArrayOf(like, hate, vote.position)
            }
            2 -> {
                val products = p1 as List<String>
                val verifier = capture as IssueAccessStatus
                // The same status instance is returned after filtering, not a copy.
                verifier.retainVerifiedProducts(products)
                return verifier
            }
            5 -> {
                val throwable = p1 as Throwable
                Logger.d(throwable)
                val viewModel = capture as OnboardingViewModel
                val provider = viewModel.resourceProvider
                // The caught throwable is only logged; observers receive this fixed server-error
                // message instead.
                val errorMsg = provider.getString(R.string.error_contacting_server)
                viewModel.publicationSearchResult.setValue(Resource.Error(errorMsg, true))
                return Unit
            }
            8 -> {
                val fragment = capture as RadioFragment
                // The three strings are the message and the two button labels; the download
                // button's runnable calls installTtsData on the fragment.
                fragment.showDialog(
                    fragment.getString(R.string.tts_language_not_installed),
                    fragment.getString(R.string.btn_download),
                    fragment.getString(R.string.tts_use_english),
                    Runnable { fragment.installTtsData(10001) },
                    DeferredAction(2, fragment),
                    ActionRunnable(4, fragment)
                )
                return Unit
            }
            12 -> {
                val viewState = p1 as Resource<*>
                val publicationsViewModel = capture as HubViewModel2
                // The subject's issues go to the list the details screen observes (handing them back to the
                // subject this collector listens to would loop forever).
                publicationsViewModel.newspapers.value = viewState as Resource<List<com.evsanor.pressreader.android.core.catalog.Publication2>>
                return Unit
            }
            13 -> {
                // The tag is set before the message so the log line is filed under
                // PublicationsHub.
                Logger.tag("PublicationsHub")
                Logger.log("rebuildSections books")
                val viewModel = capture as HubViewModel
                viewModel.rebuildSections()
                return Unit
            }
            else -> throw IllegalArgumentException("kind $type")
        }
    }
}
