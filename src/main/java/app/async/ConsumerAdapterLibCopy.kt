package app.async

import id.j_2

/**
 * Library code that R8 merged into [ConsumerAdapter] (Firebase Remote Config's activate step as a Task success
 * continuation: waits for the fetched and the active config); no caller hands a ConsumerAdapter to a Task. Kept
 * verbatim as a library copy, outside the build.
 */
class ConsumerAdapterLibCopy(@JvmField val id: Int, @JvmField val target: Any?) :
    id.f_2<Any?, Any?>,
    Any() {

    override fun c(u: Any?): com.google.android.gms.tasks.Task<Any?> {
        val rc = target as g_2
        val fetchedTask = rc.c.b()
        val activatedTask = rc.d.b()
        // The continuation receives both task references.
        val allTasks = j_2.g(fetchedTask, activatedTask)
        @Suppress("UNCHECKED_CAST")
        return allTasks.h(rc.b, c_2(rc, fetchedTask, activatedTask)) as com.google.android.gms.tasks.Task<Any?>
    }
}
