/*
 * Hands the index-update broadcast to the indexing service's job queue; any other action, or a
 * null intent, does nothing.
 */
package com.evsanor.pressreader.android.appindexing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class AppIndexingUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            if ("com.google.firebase.appindexing.UPDATE_INDEX" == action) {
                AppIndexingUpdateService.Enqueuer.enqueueWork(context)
            }
        }
    }
}
