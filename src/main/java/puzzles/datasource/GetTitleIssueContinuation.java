/*
 * Continuation for the suspending getTitleIssue call on PuzzlesRemoteDataSource. It keeps the
 * value it was resumed with and an integer state label. On resumption it calls getTitleIssue again
 * with the arguments 0, null, null and false and itself as the continuation, so that method can
 * pick up the stored result and label.
 */
package puzzles.datasource;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(
        c = "com.evsanor.pressreader.android.core.puzzles.dataSource.PuzzlesRemoteDataSource",
        f = "PuzzlesRemoteDataSource.kt",
        l = {85},
        m = "getTitleIssue-yxL6bBk",
        v = 1
)
public final class GetTitleIssueContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public final PuzzlesRemoteDataSource dataSource;

    public GetTitleIssueContinuation(PuzzlesRemoteDataSource dataSource, ContinuationImpl completion) {
        super(completion);
        this.dataSource = dataSource;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        Object outcome = this.dataSource.getTitleIssue(0, null, null, false, this);
        // COROUTINE_SUSPENDED passes through unchanged so the caller keeps waiting. Any other
        // outcome is wrapped as a kotlin.Result.
        return outcome == CoroutineSingletons.COROUTINE_SUSPENDED ? outcome : boxResult(outcome);
    }

    // Calls Result's box-impl reflectively. Any reflective failure, including an exception thrown
    // inside box-impl, is rethrown as IllegalStateException.
    private static Object boxResult(Object value) {
        try {
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
