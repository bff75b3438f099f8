package yf

import android.content.ContextWrapper
import app.di5.AppContainer
import `in`.SyncScheduler

/**
 * The sync entry that Java code reaches (the `in` package is a Java keyword): i() is the
 * instance, j() its scheduler, o(...) schedules the sync work, as a push with content-available
 * or do-get-messages-only does (GcmListener).
 */
class SyncEntryPoint private constructor() {

    fun j(): SyncEntryPoint = this

    /** Schedules the sync work (the flag says the push asked for it). */
    fun o(requested: Boolean) {
        SyncScheduler.scheduleSyncWork(ContextWrapper(AppContainer.getInstance().appContext))
    }

    companion object {
        private val instance = SyncEntryPoint()

        @JvmStatic
        fun i(): SyncEntryPoint = instance
    }
}
