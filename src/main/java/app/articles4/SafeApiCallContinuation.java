/*
 * Holds the suspended state of NetworkUtilityKt.safeApiCall. When resumed, invokeSuspend stores
 * the incoming value in result, sets the sign bit of label and calls safeApiCall again with this
 * object. It returns the suspension marker as is, or wraps any other outcome in a Result.
 */
package app.articles4;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.utils.NetworkUtilityKt",
        f = "NetworkUtility.kt",
        l = {
            26
        },
        m = "safeApiCall",
        v = 1)
public final class SafeApiCallContinuation<T> extends ContinuationImpl {
    public Object result;
    public int label;

    public SafeApiCallContinuation() {
        super(null);
    }

    public SafeApiCallContinuation(final Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        this.result = o;
        this.label |= Integer.MIN_VALUE;
        final Object safeApiCall = NetworkUtilityKt.safeApiCall(null, this);
        if (safeApiCall == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return safeApiCall;
        }
        return new Result<Object>(safeApiCall);
    }
}
