package `in`

import android.content.ContextWrapper
import com.evsanor.pressreader.android.core.autodelivery.manager.DQSyncWorker
import java.util.Collections
import java.util.concurrent.TimeUnit
import app.subscriptions.SubscriptionManager
import p7.c_2
import p7.d_2
import p7.f_2
import p7.g_2
import p7.l_2
import p7.p_2
import q7.j_2
import app.di5.AppContainer
import y7.n_2

/**
 * Schedules or clears the unique periodic job "sync_work" on each call, so calling it again
 * applies the current settings and subscriptions.
 */
object SyncScheduler {
    @JvmStatic
    fun scheduleSyncWork(context: ContextWrapper) {
        val workManager = j_2.d0(context)

        // Sync is scheduled only when the setting is on and at least one subscription loads; a
        // null or empty list falls through to the call at the end.
        if (AppContainer.instance.appConfiguration.settingsOptions.enabled) {
            val subscriptions = SubscriptionManager.loadSubscriptions()
            if (!subscriptions.isNullOrEmpty()) {

                workManager.g.a(z7.k(workManager))
                workManager.g.a(z7.b_2(workManager))

                // constraints requiring a connected network
                val triggers = d_2()
                // Every field is reset to its default first, then the network requirement is
                // raised to CONNECTED.
                val constraints = c_2(0)
                constraints.a = l_2.NOT_REQUIRED
                constraints.f = -1L
                constraints.g = -1L
                d_2()
                constraints.b = false
                constraints.c = false
                constraints.a = l_2.CONNECTED
                constraints.d = false
                constraints.e = false
                constraints.h = triggers
                constraints.f = -1L
                constraints.g = -1L

                // hourly periodic request, clamped to the allowed interval and flex minimums
                val unit = TimeUnit.HOURS
                val builder = p_2.a_2(DQSyncWorker::class.java)
                val workSpec: n_2 = builder.b
                // Worked numbers: one hour is 3,600,000 ms, above both minimums, so the interval
                // becomes 3,600,000 and flex stays at 3,600,000.
                var flexMillis = unit.toMillis(1L)
                var intervalMillis = 900000L
                val tag = n_2.s
                if (flexMillis < 900000L) {
                    p7.k.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                    flexMillis = 900000L
                }
                if (flexMillis < 900000L) {
                    p7.k.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                } else {
                    intervalMillis = flexMillis
                }
                if (flexMillis < 300000L) {
                    p7.k.c().f(tag, "Flex duration lesser than minimum allowed value; Changed to 300000")
                    flexMillis = 300000L
                }
                // Flex is capped at the interval so it can never exceed the period.
                if (flexMillis > intervalMillis) {
                    p7.k.c().f(tag, "Flex duration greater than interval duration; Changed to $intervalMillis")
                    flexMillis = intervalMillis
                }
                workSpec.h = intervalMillis
                workSpec.i = flexMillis
                builder.b.j = constraints

                val workRequest = builder.a()
                // Always REPLACE, because REPLACE never equals KEEP.
                val policy = if (f_2.REPLACE == f_2.KEEP) g_2.KEEP else g_2.REPLACE
                q7.f_2(workManager, "sync_work", policy, Collections.singletonList(workRequest)).w()
                // Returning here keeps the successful path from reaching the call below.
                return
            }
        }

        // Reached when sync is off or there are no subscriptions, and passes it the same unique
        // name "sync_work".
        workManager.g.a(z7.c_2(workManager, "sync_work", true))
    }
}
