package app.callbacks3

/** The action that a dialog button runs once the dialog is dismissed. */
fun interface DialogAction {
    operator fun invoke()
}
