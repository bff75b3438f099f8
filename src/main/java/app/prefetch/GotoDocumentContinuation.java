/*
 * Keeps openDocument's state while it is suspended, with the activity, both animations, a page
 * number and the owner saved in fields. On resume it flags its label and calls openDocument again
 * with itself.
 */
package app.prefetch;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

import app.ui.callbacks.TimeoutActivity;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview", f = "Preview.kt", l = {367, 381, 389}, m = "gotoDocument", v = 1)
public final class GotoDocumentContinuation extends ContinuationImpl {
    public TimeoutActivity activity;
    public Integer endAnimation;
    public NewspaperPrefetcher owner;
    public Object result;
    public int label;
    public Integer pageNumber;
    public Integer startAnimation;
    // The prefetcher resumed on, set only here; the mutable owner field beside it is separate
    // saved state.
    public final NewspaperPrefetcher owner2;

    public GotoDocumentContinuation(NewspaperPrefetcher preview, ContinuationImpl continuation) {
        super(continuation);
        this.owner2 = preview;
    }

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Only the continuation carries state into this call; every other argument is null.
        return this.owner2.openDocument(null, null, null, null, null, this);
    }
}
