/*
 * Saves a suspended NewspaperPrefetcher call's state, two long values and the resume result, and
 * on resume flags its label and re-enters waitForIdle with itself.
 */
package app.prefetch;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview", f = "Preview.kt", l = {457, 464, 470}, m = "performCooldown", v = 1)
public final class PerformCooldownContinuation extends ContinuationImpl {
    // Kept together with startTime so both survive a suspension.
    public long endTime;
    public final NewspaperPrefetcher owner;
    public Object result;
    public int label;
    public long startTime;

    public PerformCooldownContinuation(NewspaperPrefetcher preview, ContinuationImpl continuation) {
        super(continuation);
        this.owner = preview;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-entry goes to waitForIdle, passing only this continuation.
        return this.owner.waitForIdle(this);
    }
}
