/*
 * Continuation for the repository's getToken suspend call. Resumption records the result, sets the
 * top bit of state as the resumption marker and calls getToken again with this object, returning
 * whatever that returns, including COROUTINE_SUSPENDED.
 */
package app.puzzles.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.puzzles.repository.PuzzlesRepositoryImpl", f = "PuzzlesRepositoryImpl.kt", l = {61}, m = "getToken", v = 1)
public final class TokenContinuation extends ContinuationImpl {
    public int state;
    public Object result;

    public final PuzzlesRepositoryImpl repository;

    public TokenContinuation(PuzzlesRepositoryImpl repository, ContinuationImpl $completion) {
        super($completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= 0x80000000;
        return this.repository.getToken(this);
    }

}
