/*
 * Holds the state of a suspended NewspaperPrefetcher call: when resumed it stores the result,
 * flags its label and re-enters releaseActivity with itself.
 */
package app.prefetch;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

import app.ui.callbacks.TimeoutActivity;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview", f = "Preview.kt", l = {442, 448}, m = "clearGlideCache", v = 1)
public final class ClearCacheContinuation extends ContinuationImpl {
    public TimeoutActivity activity;
    public Object result;
    public int label;
    public final NewspaperPrefetcher owner;

    public ClearCacheContinuation(NewspaperPrefetcher owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells the re-entered method that it is resuming this
        // continuation rather than being called afresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.releaseActivity(this);
    }
}
