/*
 * Continuation for the repository's title-issues suspend call. On resumption it re-enters
 * getTitleIssues with this object and, unless that call suspends again, wraps the returned value
 * in a kotlin Result before handing it back.
 */
package app.puzzles.repository;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.puzzles.repository.PuzzlesRepositoryImpl", f = "PuzzlesRepositoryImpl.kt", l = {54}, m = "getTitleIssues-yxL6bBk", v = 1)
public final class TitleIssuesContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    public final PuzzlesRepositoryImpl repository;

    public TitleIssuesContinuation(PuzzlesRepositoryImpl repository, ContinuationImpl $completion) {
        super($completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= 0x80000000;
        Object value = this.repository.getTitleIssues(0, 0, null, false, this);
        // COROUTINE_SUSPENDED means the call parked again, so it is passed up without wrapping.
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return boxResult(value);
    }

    private static Object boxResult(Object value) {
        try {
            // Calls Result's box-impl through reflection; any lookup or invocation failure is
            // rethrown as an IllegalStateException.
            return Result.class.getMethod("box-impl", Object.class).invoke(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
