/*
 * Continuation for the repository's getUsersGameStatus suspend call that keeps only the resumed
 * result and the state flags. Resuming re-enters getUsersGameStatus with a null argument and this
 * object, and passes its return value straight back.
 */
package app.puzzles.repository;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.puzzles.repository.PuzzlesRepositoryImpl", f = "PuzzlesRepositoryImpl.kt", l = {74}, m = "getUsersGameStatus", v = 1)
public final class UsersGameStatusContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    public final PuzzlesRepositoryImpl repository;

    public UsersGameStatusContinuation(PuzzlesRepositoryImpl repository, ContinuationImpl $completion) {
        super($completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.state |= 0x80000000;
        return this.repository.getUsersGameStatus(null, this);
    }

}
