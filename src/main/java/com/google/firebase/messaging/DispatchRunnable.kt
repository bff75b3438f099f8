/*
 * Runs one of four actions chosen by kind. target and payload are cast to the types that branch
 * expects, so a mismatched pair fails with ClassCastException only when run executes.
 */
package com.google.firebase.messaging

import android.content.Context
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.firebase.perf.util.Timer
import com.evsanor.pressreader.android.R
import app.fragments.ArticleDetailsFragment
import id.h_2

class DispatchRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> FirebaseMessaging.d(target as FirebaseMessaging, payload as h_2)
            1 -> (target as ArticleDetailsFragment).articleDetailsView
                .setupCoordinator((payload as View).findViewById<Toolbar>(R.id.toolbar))
            2 -> (target as ph.t_2).run {
                val context = payload as Context?
                if (a == null && context != null) {
                    a = context.getSharedPreferences("FirebasePerfSharedPrefs", Context.MODE_PRIVATE)
                }
            }
            else -> (target as wh.a_2).run {
                b(payload as Timer)?.let { a.add(it) }
            }
        }
    }
}
