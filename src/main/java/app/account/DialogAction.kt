package app.account

/**
 * What a dialog button runs after the dialog is dismissed (see DialogClickListener kind 0).
 */
fun interface DialogAction {
    fun invoke()
}
