package app.callbacks

import com.google.firebase.messaging.m0_2

/**
 * Library code that R8 merged into [DelegatingCallback] (Firebase Messaging's task-completion listener): no
 * caller hands a DelegatingCallback to a Task. Kept verbatim as a library copy, outside the build.
 */
class DelegatingCallbackLibCopy(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) :
    com.google.android.gms.tasks.OnCompleteListener<Any?>,
    Any() {

    override fun onComplete(task: com.google.android.gms.tasks.Task<Any?>) {
        (target as m0_2.a_2).b.d(null)
    }

}
