/*
 * Runs one of several UI tasks chosen by an integer kind, casting `target` to what that task
 * needs. Kind 0 hides the book reader's chrome. Kind 2 finishes showing a popup web dialog by
 * dropping its progress dialog, showing it and revealing its web view. Kind 3 either restarts the
 * gallery's hide-bars timer or polls until the current image has a drawable; any other kind does
 * nothing.
 */
package app.callbacks3

import com.evsanor.pressreader.android.core.MainHandler
import android.view.View
import android.widget.ImageView
import com.facebook.R
import com.evsanor.pressreader.android.view.TouchImageView
import app.callbacks6.WebViewDialog
import app.ui.callbacks.ArticleImageGalleryFragment

class ReaderRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as BookReaderFragment).setChromeVisible(false)
            2 -> {
                val bridge = target as app.background.PopupsDialog.JsBridge
                val dialog = bridge.dialog
                val progressDialog = dialog.progressDialog
                val activity = dialog.activity
                // The progress dialog is dismissed and cleared only while the activity is alive,
                // so a later run does not dismiss it again.
                if (progressDialog != null && !activity.isFinishing) {
                    dialog.progressDialog.dismiss()
                    dialog.progressDialog = null
                }

                // The isShowing check keeps repeated runs from showing the dialog a second time.
                if (!dialog.isShowing && !activity.isFinishing) {
                    dialog.show()
                }

                // While the web view is still not visible (the shows before the modal hide it), it is
                // revealed 250 ms later, once the modal page has been laid out.
                if (dialog.webView.visibility != View.VISIBLE) {
                    MainHandler.init()
                    MainHandler.mainHandler.postDelayed({ dialog.webView.visibility = View.VISIBLE }, 250L)
                }
            }
            3 -> {
                val fragment = target as ArticleImageGalleryFragment
                val adapter = fragment.binding.articleGallery.adapter
                val currentView =
                    (adapter as? ArticleImageGalleryFragment.ImageGalleryAdapter)?.currentView
                val image: ImageView? = currentView?.findViewById<TouchImageView>(R.id.image)
                val drawable = image?.drawable
                val handler = fragment.handler
                // Once the image has a drawable, the pending hide is removed and posted again, so
                // the bars hide 3 seconds after the latest run, not an earlier one.
                if (drawable != null) {
                    val hideBarsRunnable = fragment.hideBarsRunnable
                    handler.removeCallbacks(hideBarsRunnable)
                    handler.postDelayed(hideBarsRunnable, 3000L)
                } else {
                    // Image not loaded yet, check again shortly
                    handler.postDelayed(fragment.checkReadyRunnable, 200L)
                }
            }
        }
    }
}
