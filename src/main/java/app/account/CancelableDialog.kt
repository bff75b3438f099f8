package app.account

/**
 * A dialog of the sign-in flow that the user can cancel; the cancel is reported to its
 * [CancelListener] (the authorization screen then closes without a result).
 */
interface CancelableDialog {

    fun interface CancelListener {
        fun onCancel()
    }
}
