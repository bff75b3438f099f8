package androidx.activity

import app.account2.RegistrationFragment

/**
 * Compiler-made Runnable that picks its action on [target] from [kind].
 */
class ActionRunner(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                // The error-617 alert's follow-up (CollectWhenResumed): the server's own message was
                // shown, and OK goes on as the registration screen's continue step does.
                (target as RegistrationFragment).onContinue()
            }
        }
    }
}
