package app.fragments

/**
 * A dialog screen built in code. onClosing runs just before the dialog is dismissed.
 */
abstract class BaseDialogFragment : BaseFragment() {

    /** Hides the soft keyboard the dialog's fields may have opened. */
    open fun onClosing() {
        toggleKeyboard(view, false)
    }
}
