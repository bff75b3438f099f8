/*
 * Gathers several unrelated roles in one class: an object constructor, an activity result callback
 * for the external offer billing flow, an HTTP callback that resumes a coroutine, a provider, and
 * a depth-ordered node set. Each role casts target to the type it expects, so only the methods
 * that match the wrapped object may be called, and any other call fails with ClassCastException.
 * The kind value is read only by toString.
 */
package app.billing.support

import android.app.Activity
import android.os.Bundle
import android.os.ResultReceiver
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlin.coroutines.Continuation
import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.gms.internal.play_billing.BillingErrorReason
import com.google.android.gms.internal.play_billing.BillingLogs
import diagnostics.Diagnostics
import http.Call
import http.Callback
import http.Response
import instantiation.ConstructorFactory
import instantiation.ObjectConstructor
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.TreeSet
import layout.NodeComparator
import outcome.Result2
import androidx.compose.runtime.ProvidedValue
import provider.Provider
import java.util.AbstractCollection

/** Shared adapter whose role depends on [kind]; [target] holds the wrapped object. */
class ProxyAdapter
constructor(kind: Int, target: Any) :
    ObjectConstructor<Any>,
    ActivityResultCallback<ActivityResult>,
    Callback,
    Provider<Any> {

    // Kind 0 wraps the first list, and the cast throws ClassCastException unless that list is an
    // AbstractCollection.
    constructor(items: List<*>, other: List<*>) : this(0, items as AbstractCollection<*>)

    // Kind 2 wraps a node set ordered by NodeComparator.
    constructor() : this(2, TreeSet<LayoutNode>(NodeComparator))

    // Only kind 2 prints the wrapped node set; every other kind keeps the default object identity
    // string.
    override fun toString(): String = when (kind) {
        2 -> target.toString()
        else -> super.toString()
    }

    override fun onActivityResult(result: ActivityResult) {
        val activity = target as ProxyBillingActivityV2
        // On RESULT_OK with no extras the bundle stays null, so the receiver can be sent a null
        // bundle.
        var externalOfferBundle: Bundle? = result.data?.extras
        val resultCode = result.resultCode
        // Any result code other than RESULT_OK creates the bundle if it is missing, so the error
        // reason and details below always have a bundle to go into.
        if (resultCode != Activity.RESULT_OK) {
            if (externalOfferBundle == null) {
                externalOfferBundle = Bundle()
            }

            /** Log the unexpected result code and record it in the bundle. */
            BillingLogs.w("ProxyBillingActivityV2", "External offer flow finished with resultCode: $resultCode")
            externalOfferBundle.putInt(
                "INTERNAL_LOG_ERROR_REASON",
                BillingErrorReason.ERROR_IN_ACTIVITY_RESULT.value,
            )
            externalOfferBundle.putString(
                "INTERNAL_LOG_ERROR_ADDITIONAL_DETAILS",
                "External offer flow finished with error resultCode: $resultCode",
            )
        }
        // The billing response code comes from parsing the intent data, separately from the
        // activity result code, so a RESULT_OK result can still carry a nonzero billing code.
        val responseCode =
            BillingLogs.parseResult("ProxyBillingActivityV2", result.data).responseCode

        /** Return the response code and bundle through the activity's ResultReceiver */
        val receiver: ResultReceiver? = activity.resultReceiver
        // Without a receiver the result is only logged and never delivered, but the activity is
        // still finished below.
        if (receiver != null) {
            receiver.send(responseCode, externalOfferBundle)
        } else {
            BillingLogs.w("ProxyBillingActivityV2", "External offer flow result receiver is null")
        }
        if (responseCode != 0) {
            BillingLogs.w(
                "ProxyBillingActivityV2",
                "External offer flow finished with billing responseCode: $responseCode",
            )
        }

        /**
         * Lastly, close our proxy activity. This happens through Activity#finish().
         */
        activity.finish()
    }

    // Resumes the suspended coroutine held in target with the raw response, so target must be a
    // Continuation.
    override fun onResponse(
        call: Call,
        response: Response
    ) = (target as Continuation).resumeWith(response)

    // Failures resume the same continuation with the throwable wrapped by Result2.failure instead
    // of throwing it directly.
    override fun onFailure(
        call: Call,
        throwable: Throwable
    ): Unit = (target as Continuation).resumeWith(Result2.failure(throwable))

    // kind is 0 from the list constructor, 2 from the no-argument constructor, and otherwise
    // whatever the primary constructor was given.
    val kind = kind
    val target = target

    // A null from the wrapped provider becomes a NullPointerException, and a non-null value that
    // is not a ProvidedValue makes the cast throw ClassCastException.
    override fun get(): Any {
        val instance = (target as Provider<*>).get() as ProvidedValue?
        if (instance == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return instance
    }
    // An unattached node is only reported, not rejected, so it is still inserted at the position
    // NodeComparator gives it.
    fun addNode(node: LayoutNode) {
        if (!node.isAttached) {
            Diagnostics.report("DepthSortedSet.add called on an unattached node")
        }
        (target as TreeSet<LayoutNode>).add(node)
    }

    // Reports unattached nodes the same way as addNode, then returns whether the set actually held
    // the node.
    fun removeNode(node: LayoutNode): Boolean {
        if (!node.isAttached) {
            Diagnostics.report("DepthSortedSet.remove called on an unattached node")
        }
        return (target as TreeSet<LayoutNode>).remove(node)
    }

    // target must be a Class, and any exception from ConstructorFactory is rethrown as a
    // RuntimeException that keeps the original as its cause.
    override fun construct(): Any {
        val type = target as Class<*>
        try {
            return ConstructorFactory.newInstance(type)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of $type." +
                    " Registering an InstanceCreator or a TypeAdapter for" +
                    " this type, or adding a no-args constructor may fix this problem.",
                e,
            )
        }
    }
}
