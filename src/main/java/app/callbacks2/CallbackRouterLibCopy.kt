package app.callbacks2

// Library code moved verbatim from CallbackRouter.kt: R8-merged library internals (the remote-config fetch
// status, the messaging 402 follow-up and the login token handler's completion) that nothing in the program calls.
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.executors.DirectExecutor
import app.platform.PlatformCheck
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.facebook.internal.PlatformServiceClient
import com.facebook.login.GetTokenLoginMethodHandler
import com.facebook.login.LoginClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import java.util.Date

class CallbackRouterLibCopy(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val argument: Any?
    ) : Continuation<Any?, Any?>, PlatformServiceClient.CompletedListener {

    override fun completed(result: Bundle?) {
        // The result bundle may be null and is passed on as is, together with the request.
        GetTokenLoginMethodHandler.a(
            owner as GetTokenLoginMethodHandler,
            argument as LoginClient.Request,
            result
        )
    }

    override fun then(task: Task<Any?>): Any? {
        // For other kinds, task.result must be an Int. Only a result of 402 on a supported
        // platform starts follow-up work from owner and argument. Every other task passes through
        // unchanged.
        when (kind) {
            // Records the fetch outcome in stored metadata: -1 with the fetch time on success, 2
            // when throttled, 1 for any other exception.
            0 -> {
                val metadataClient = owner as com.google.firebase.remoteconfig.internal.b_2
                val fetchTime = argument as Date
                when {
                    task.isSuccessful -> {
                        val metadata = metadataClient.g
                        // The write runs under metadata.b, so the status and the time are
                        // committed together.
                        synchronized(metadata.b) {
                            metadata.a.edit().putInt("last_fetch_status", -1)
                                .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                        }
                    }
                    else -> {
                        val mException = task.exception
                        // A failed task with no exception leaves the stored status unchanged.
                        if (mException != null) {
                            if (mException is FirebaseRemoteConfigFetchThrottledException) {
                                val metadata = metadataClient.g
                                synchronized(metadata.b) {
                                    metadata.a.edit().putInt("last_fetch_status", 2).apply()
                                }
                            } else {
                                val metadata = metadataClient.g
                                synchronized(metadata.b) {
                                    metadata.a.edit().putInt("last_fetch_status", 1).apply()
                                }
                            }
                        }
                    }
                }
                // The task itself is returned, so the next step sees the same result.
                return task
            }
            else -> return if (PlatformCheck.isSupported() && (task.result as Int) == 402) com.google.firebase.messaging.k.a(
                owner as Context,
                argument as Intent
            ).continueWith(
                DirectExecutor(),
                Continuation<Any?, Int> { 403 }
            ) else task
        }
    }
}
