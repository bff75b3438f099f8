/*
 * Kotlin continuation that keeps a suspended repository loop alive: its indices, title iterator,
 * current title and collected titles live in these fields. Resuming hands control back to the
 * repository.
 */
package app.puzzles.repository;

import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.evsanor.pressreader.android.core.puzzles.repository.PuzzlesRepositoryImpl", f = "PuzzlesRepositoryImpl.kt", l = {79}, m = "getLatestTitleIssues", v = 1)
public final class LatestTitleIssuesContinuation extends ContinuationImpl {
    public int titleIndex;
    public int issueIndex;
    public int pageIndex;
    public Iterator titleIterator;
    public GameTitleDto currentTitle;
    public Collection titles;
    public Object result;
    public int state;

    public final PuzzlesRepositoryImpl repository;

    public LatestTitleIssuesContinuation(PuzzlesRepositoryImpl repository, ContinuationImpl $completion) {
        super($completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Stores the resumed value, then sets the top bit of state so the re-entered method treats
        // the call as a resumption and not a fresh start.
        this.state |= 0x80000000;
        return this.repository.buildCategoryList(null, this);
    }

}
