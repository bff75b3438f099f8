package activity.result

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.ui.callbacks.TimeoutActivity
import librarygroup.MyLibraryItemHolder
import app.reader2.IssueOpener
import app.reader2.LibraryGroupItem

/**
 * Lifecycle observer that creates the pending request of [holder] in [onCreate] and releases it in
 * [onDestroy].
 *
 * @param fragmentManager Activity to store open request.
 * @param action Open newspaper action. Called in [ActionRequest.open].
 * @param resultHandler Action result handler.
 */
class ActivityResultObserver(private val holder: NewspaperOpener,
                             private val fragmentManager: FragmentActivity,
                             private val action: () -> Unit, private val resultHandler: (Intent) -> Unit): DefaultLifecycleObserver {

    /**
     * Each call builds a new request and hands it to [holder], and adds the listener to the
     * request's view cache under its own hash code.
     */
    override fun onCreate(owner: LifecycleOwner) {
        val request = ActionRequest(fragmentManager, action, resultHandler)
        holder.pendingRequest = request
        val listener = ActionListener(action)
        request.cache.views.put(listener.hashCode(), request.cache.CachedView(listener))
    }

    /**
     * The request is released before the reference is cleared; with no pending request the call
     * does nothing.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        holder.pendingRequest?.release()
        holder.pendingRequest = null
    }

    /**
     * Class for storing open issue request.
     *
     * @param activity Activity to obtain issue from.
     * @param action Open newspaper action.
     * @param resultHandler Action result handler.
     */
    class ActionRequest(activity: FragmentActivity, private val action: () -> Unit,
                        private val resultHandler: (Intent) -> Unit
    ): IssueOpener(activity as TimeoutActivity) {

        override fun open() = action()

    }

    class ActionListener(private val action: () -> Unit): MyLibraryItemHolder {

        override fun clear() = action()

        /**
         * The listener only forwards [clear] to the action and stands for no library group
         * item.
         */
        override fun getMyLibraryGroupItem(): LibraryGroupItem? = null

    }

}
