/*
 * Maps a callback argument according to kind. Kind 0 rebinds an onboarding step's adapter with a
 * new resource, but only while the fragment has a view and the step shown matches the argument.
 * Kind 1 turns publication items into newspapers, appends those not already in the owner list, and
 * wraps the merged list as a successful search result. Any other kind sends an open-deep-link
 * event to the hub view model. Only kind 1 returns something other than Unit.
 */
package onboarding

import app.callbacks6.DiffListAdapter
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import `is`.ContentType
import publications.hub.HubViewModel
import com.evsanor.pressreader.android.core.catalog.Publication
import app.ui2.MutableRef
import app.ui2.Resource
import app.catalog.cache.PublicationsSearchViewModel

// Shared result handler; [kind] picks which of the mappings runs.
class ResultMapper(val kind: Int, val owner: Any, val argument: Any) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any {
        when (kind) {
            0 -> {
                val result = param as Resource<*>?
                val fragment = owner as OnboardingFragment
                // A null result, or one arriving after the fragment's view is gone, is ignored.
                if (fragment.view == null || result == null) return Unit
                val type = fragment.viewModel.step.value ?: return Unit
                val contentType = argument as ContentType
                // The result must belong to the step currently shown, so a late result for an
                // earlier step does not overwrite the visible list.
                if (type != contentType) return Unit
                val recycleView = fragment.getRecyclerView(contentType) ?: return Unit
                val adapter = recycleView.adapter
                fragment.bindAdapter(adapter as DiffListAdapter<*, *>, result, contentType)
            }
            1 -> {
                val list = param as MutableList<Any>
                val viewModel = argument as PublicationsSearchViewModel
                val papers = mutableListOf<Newspaper>().apply {
                    list.forEach {
                        it as app.issue2.Publication2
                        (viewModel.newspaperDao.findNewspaper(null, it.cid))?.let {
                            add(it)
                        }
                    }
                }

                val result = owner as List<Any>
                val toUpdate = mutableListOf<Any?>().apply {
                    papers.forEach {
                        // Newspapers already in the owner list are left out of the appended part.
                        // For example, owner [A, B] and found [B, C] merge to [A, B, C].
                        if (result.contains(it).not()) {
                            add(it)
                        }
                    }
                }

                val mergeIds = mutableListOf<Any?>().apply {
                    addAll(result)
                    addAll(toUpdate)
                }

                val updated = Resource.Success(mergeIds, false)
                // Only the filter and the merged resource carry data; the other lists are empty
                // and the last two fields are null.
                return PublicationsSearchResult(
                    viewModel.filter,
                    updated as Resource<List<Publication>>,
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    null,
                    null
                )
            }
            else -> {
                val hubViewModel = owner as HubViewModel
                val item = (param as MutableRef<*>).value as DeepLinkItem
                hubViewModel.sendEvent(
                    HubViewModel.HubEvent.OpenDeepLink(
                        argument as String,
                        item
                    )
                )
            }
        }
        return Unit
    }
}
