/*
 * Routes view clicks to one of several screen actions chosen by the integer kind given at
 * construction, with target cast to the fragment, dialog or view holder that the chosen action
 * needs. The branches dismiss dialogs, navigate back, open a search popup, send a down-vote
 * message, or retry radio playback. Any kind that has no branch of its own, such as 2, reaches the
 * ArticleFragment2 branch.
 */
package app.callbacks3

import android.view.View
import app.article5.ArticleFragment2
import app.comments.CommentThreadAdapter
import app.palette.BookSearchResult
import app.radio2.RadioAction
import app.ui.overlay.OverlayDialog
import app.ui2.Resource
import publications.ui.PublicationDetailsFragment
import onboarding2.OnboardingFinishedFragment

class DispatchingOnClickListener(
    val kind: Int,
    val target: Any?
) : View.OnClickListener {
    override fun onClick(view: View?)
    {
        when(kind)
        {
            0 ->
            {
                val fragment = target as BookReaderFragment
                val resource = fragment.viewModel.contentState.value
                // The popup is prefilled with the last search query only when content loaded
                // successfully; loading, error or empty states give an empty query.
                val query = if (resource is Resource.Success<*>) {
                    (resource.data as BookSearchResult).query
                } else {
                    ""
                }
                fragment.showSearchPopup(view, query)
                return
            }
            1 ->
            {
                (target as OnboardingFinishedFragment).dialog?.dismiss()
                return
            }
            3 ->
            {
                (target as OverlayDialog).dialog.dismiss()
                return
            }
            4 ->
            {
                (target as PublicationDetailsFragment).findParentRouter()?.navigateBack()
                return
            }
            5 ->
            {
                val adapter = (target as CommentThreadAdapter.HeaderViewHolder).adapter
                // The down vote (message 100000, arg1 -1) is sent unless the thread is already voted down
                if (adapter.thread.currentVote != -1) {
                    // The listener is a Handler; the message carries what 100000, arg1 -1 and arg2
                    // 0, and the Handler processes it later rather than inside onClick.
                    val handler = adapter.listener
                    handler.sendMessage(
                        handler.obtainMessage(
                            100000,
                            -1,
                            0
                        )
                    )
                }
                return
            }
            else ->
            {
                val fragment = target as ArticleFragment2
                // The radio retry is issued first. Opening newspaper info runs only when a
                // nativeFlowController exists, using the article view model's current item.
                fragment.readerViewModel.handleRadioAction(RadioAction.Retry)
                fragment.nativeFlowController?.openNewspaperInfo(fragment.articleViewModel.currentItem())
                return
            }
        }
    }
}
