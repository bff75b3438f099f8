/*
 * Holds the resume state for widget.provideGlance. On resume it stores the incoming result, sets
 * the top bit of stateIndex, and calls provideGlance again with itself as the continuation.
 */
package app.widget.topstories;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.widget.presentation.TopStoriesWidget",
        f = "TopStoriesWidget.kt",
        l = {
            90,
            94
        },
        m = "provideGlance",
        v = 1)
public final class ProvideGlanceContinuation extends ContinuationImpl {
    public int stateIndex;

    public final TopStoriesWidget widget;
    public Object result;

    public ProvideGlanceContinuation(TopStoriesWidget widget, final ContinuationImpl continuation) {
        super(continuation);
        this.widget = widget;
    }

    @Override
    public final Object invokeSuspend(final Object $result) {
        this.result = $result;
        // Integer.MIN_VALUE sets only the sign bit. The low bits of stateIndex are left as they
        // were when provideGlance is re-entered.
        this.stateIndex |= Integer.MIN_VALUE;
        return widget.provideGlance(this);
    }
}
