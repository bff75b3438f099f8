/*
 * Saves the resume result and label of a suspended NewspaperPrefetcher call, and when resumed
 * flags the label and calls awaitInactivity again with itself.
 */
package app.prefetch;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview", f = "Preview.kt", l = {396, 403}, m = "waitForDelay", v = 1)
public final class WaitForDelayContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final NewspaperPrefetcher owner;

    public WaitForDelayContinuation(NewspaperPrefetcher preview, ContinuationImpl continuation) {
        super(continuation);
        this.owner = preview;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // The sign bit marks this as a resume of an existing call, not a new one.
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitInactivity(this);
    }
}
