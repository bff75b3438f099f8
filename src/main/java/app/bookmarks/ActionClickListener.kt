/*
 * Handles clicks for two unrelated actions chosen by targetId. Id 0 toggles the locked flag of a
 * publication held in a shared reference, swaps the icon and posts a favorites toolbar event. Any
 * other id removes one attachment view and its artifact from a comment view.
 */
package app.bookmarks

import android.view.View
import android.widget.ImageView
import app.articles.Artifact
import app.di5.AppContainer
import app.bus.EventBus
import app.events.ReaderToolbarItem
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import kotlin.jvm.internal.Ref

class ActionClickListener(
        private val target: Any,
        private val source: Any?,
        private val action: Any,
        private val targetId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (targetId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Publication2?>).run {
                    // The reference is filled lazily from the fragment's item cid, so later clicks
                    // reuse the same loaded publication; cid must be non-null on that first click.
                    if (element == null) {
                        element = AppContainer.instance.bookRepository.loadPublication(null, (source as ArticleTextViewFragment).viewModel.item.cid!!)
                    }
                    element?.let {
                        val wasLocked = it.isLocked
                        it.isLocked = !wasLocked

                        // The icon follows the new state: wasLocked false becomes locked and shows
                        // ic_favorite_white, while true shows ic_favorite_empty.
                        val res = if (!wasLocked) {
                            R.drawable.ic_favorite_white
                        } else R.drawable.ic_favorite_empty

                        (action as ImageView).setImageResource(res)

                        EventBus.post(ReaderToolbarItem(ReaderToolbarItem.ReaderToolbarType.Favorites))
                    }
                }
            }
            else -> {
                (target as AddCommentView).run {
                    // The view and its artifact are removed together so that the visible list and
                    // the attachments collection stay in step.
                    attachmentList.removeView(source as View)
                    attachments.remove(action as Artifact)
                }
            }
        }
    }


}
