package com.braze.ui.inappmessage

import android.content.Intent
import android.view.View
import app.navigation2.Navigator2
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView
import com.evsanor.pressreader.android.search.SearchView

/**
 * A compiler-made click listener; [kind] names the call site.
 * 5: the search bar's dimming overlay: a tap outside the field leaves the search (keyboard hidden,
 * the bar folds when its query is empty).
 * 8: the comment composer's photo button: picks an image; the result comes back to the screens'
 * onActivityResult under request 30001 and is handed to AddCommentView.uploadAttachment.
 * 9: the comments thread's post button: on the composer page it posts the comment, on the list page
 * it opens the composer for a new top-level post (the button reads "Post" or "New comment",
 * updateHeader).
 */
class SearchAndCommentClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            5 -> (target as SearchView).closeSearch(false, false)
            8 -> {
                val commentView = target as AddCommentView
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                Navigator2.HostLookup.findActivity(commentView.context)?.startActivityForResult(intent, 30001)
            }
            9 -> {
                val threadView = target as CommentsThreadView
                if (threadView.viewFlipper.currentView is AddCommentView) {
                    threadView.addCommentView.submitComment()
                } else {
                    threadView.addCommentView.resetComposer(null)
                    threadView.commentAdded()
                }
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
