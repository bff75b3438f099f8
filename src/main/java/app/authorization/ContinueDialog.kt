package app.authorization

/**
 * The prompt after sign-in whose continue button hands back to the screen that opened it.
 */
class ContinueDialog {
    interface Listener {
        fun onContinue()
    }
}
