// Library code (push-messaging wake-lock timeout log) moved verbatim out of DelayedRunnable.java: nothing constructs type 1.
import android.util.Log;
import com.google.firebase.messaging.m0_2;

final class DelayedRunnableLibCopy {
    void run(int type, Object target) {
        switch (type) {
         case 1:
            m0_2.a_2 pending = (m0_2.a_2) target;
            // Type 1 logs that the service took too long with the pending intent.
            Log.w("FirebaseMessaging",
                    "Service took too long to process intent: " + pending.a.getAction() + " Releasing WakeLock.");
            pending.b.d(null);
            return;
        }
    }
}
