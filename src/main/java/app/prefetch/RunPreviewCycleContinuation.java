/*
 * Holds processQueue's locals while it is suspended, including two iterators, several counters,
 * the current deep link step and an IssueOpener, so the loop can pick up mid-iteration. On resume
 * it stores the result, flags its label and calls processQueue again with itself.
 */
package app.prefetch;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import org.jetbrains.annotations.NotNull;

import app.reader2.IssueOpener;

@DebugMetadata(c = "com.evsanor.pressreader.android.preview.Preview", f = "Preview.kt", l = {115, 139, 155, 169, 184, 186, 201, 219, 231, 237}, m = "runPreviewCycle", v = 1)
public final class RunPreviewCycleContinuation extends ContinuationImpl {
    public int count;
    public PreviewStep.DeepLink current;
    public IssueOpener source;
    // Kept with nestedIterator so both loops keep their position across a suspension.
    public Iterator iterator;
    public int index;
    public int total;
    public int attempt;
    public int step;
    public Object pending;
    public Iterator nestedIterator;
    public Object result;
    public int label;
    public Object item;

    public RunPreviewCycleContinuation(NewspaperPrefetcher preview, ContinuationImpl continuation) {
        super(continuation);
        this.owner = preview;
    }

    public final NewspaperPrefetcher owner;

    @Override
    public final Object invokeSuspend(@NotNull Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.processQueue(this);
    }
}
