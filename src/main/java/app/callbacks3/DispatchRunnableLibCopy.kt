// Library code (push-messaging notification intent handler) moved verbatim out of DispatchRunnable.kt: nothing constructs kind 1 or the (handler, intent) constructor.
import android.content.Intent
import com.google.firebase.messaging.l_2
    /**
     * Always kind 1, so target is the Intent.
     */
    constructor(eventHandler: l_2?, command: Intent) : this(1, command)

            1 -> l_2.a(target as Intent)
