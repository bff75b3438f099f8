package com.facebook.login.widget

import app.auth2.BaseAuthProvider

/**
 * Compiler-made Runnable that picks its work on [target] from [kind]. Kind 1 is the web sign-in
 * dialog's "CompleteProfile" action (BaseAuthProvider.launchAuthorization): the page goes on to the
 * profile form, so the provider now awaits that result and the dialog's close counts as completion.
 */
class AwaitResultRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as BaseAuthProvider).awaitingResult = true
        }
    }
}
