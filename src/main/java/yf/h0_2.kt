package yf

import android.content.ContextWrapper
import app.di5.AppContainer
import `in`.SyncScheduler

/**
 * The sync entry that Java code reaches (the `in` package is a Java keyword): i() is the
 * instance, j() its scheduler, o(...) schedules the sync work, as a push with content-available
 * or do-get-messages-only does (GcmListener).
 */
class h0_2 private constructor() {

    fun j(): h0_2 = this

    /** Schedules the sync work (the flag says the push asked for it). */
    fun o(requested: Boolean) {
        SyncScheduler.scheduleSyncWork(ContextWrapper(AppContainer.getInstance().appContext))
    }

    companion object {
        private val instance = h0_2()

        @JvmStatic
        fun i(): h0_2 = instance
    }
}
