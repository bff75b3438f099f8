/*
 * On dialog dismissal, passes the helper's access token to the callback, then resets that token
 * and clears the helper's activity reference.
 */
package app.twitterauth

import android.content.DialogInterface
import app.auth2.TwitterTokenCallback

class DialogDismissListener(
    private val onResult: TwitterTokenCallback,
    private val helper: TwitterAuthHelper
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        onResult(helper.accessToken)
        helper.accessToken = null
        helper.activityRef.clear()
    }
}
