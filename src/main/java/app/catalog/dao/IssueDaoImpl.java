package app.catalog.dao;

import app.async.Builders;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import app.dbaccess.PublicationUtils;

import app.dbutil.BlockingDatabaseCall;

import app.issues.Issue;

import app.repository.DispatchFunction;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

/**
 * Issue access over the catalog database; lookups block and inserts suspend.
 */
public final class IssueDaoImpl implements IssueDao {
    public final CatalogDatabase_Impl database;
    public final IssueInsertAdapter insertAdapter;

    public IssueDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new IssueInsertAdapter(8);
    }

    @Override
    public Object insertAll(Object[] items, Continuation continuation) {
        Issue[] issues = (Issue[]) items;
        return PublicationUtils.performSuspending(continuation, this.database,
                new DispatchFunction(5, this, issues), false, true);
    }

    @Override
    public Issue getIssue(long issueDate, String cid) {
        // IssueQuery takes cid before date, the reverse of this method's parameters.
        IssueQuery query = new IssueQuery(cid, issueDate);
        CatalogDatabase_Impl database = this.database;
        database.a();
        database.b();
        // Reads the coroutine context stored for the current thread.
        CoroutineContext threadContext = database.i.get();
        // Fall back to an empty context when none is set for this thread.
        CoroutineContext context = threadContext == null ? EmptyCoroutineContext.INSTANCE : threadContext;
        // runBlocking holds the calling thread until the query returns; when no row matches, null
        // passes through the cast.
        return (Issue) Builders.runBlocking(new BlockingDatabaseCall(context, database, query, null));
    }
}
