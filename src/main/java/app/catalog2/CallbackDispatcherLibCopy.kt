package app.catalog2

// Library code moved verbatim from CallbackDispatcher.kt: the play-services bundle callback and the messaging
// registration-response parsing (R8-merged library internals) that nothing in the program calls.
import android.os.Bundle
import android.util.Log
import java.io.IOException

private abstract class CallbackDispatcherLibCopy(private val target: Any) : com.google.android.gms.tasks.Continuation<Any?, Any?>,
    tf.a_2 {
    override fun i(bundle: Bundle?) {
        (target as rf.a_2).b.i(bundle)
    }

    /**
     * Keys are checked in this order: "registration_id", then "unregistered", then "error". An
     * error of "RST" becomes INSTANCE_ID_RESET, and any other error text is thrown as the message.
     * A null result, or a bundle with none of these keys, throws SERVICE_NOT_AVAILABLE.
     */
    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any {
        val result = task.k()
        if (result != null) {
            val bundle = result as Bundle
            val string: String? = bundle.getString("registration_id")
            if (string != null) {
                return string;
            }
            val string1: String? = bundle.getString("unregistered")
            if (string1 != null) {
                return string1
            }
            val string2 = bundle.getString("error")
            if ("RST" == string2) {
                throw IOException("INSTANCE_ID_RESET")
            }
            if (string2 != null) {
                throw IOException(string2)
            }
            Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
            throw IOException("SERVICE_NOT_AVAILABLE");
        }
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

}
