package app.article2

import android.view.View

/**
 * Takes the click and does nothing with it, so it does not reach the views beneath.
 */
class CallbackListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {}
}
