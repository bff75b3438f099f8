/*
 * Room-backed issue storage. insertAll hands its array to a body object that runs on a writable
 * connection inside a transaction. getIssue runs an IssueQuery through Room's blocking helper and
 * returns its Issue or null.
 */
package app.catalog.dao;

import kotlin.coroutines.Continuation;

import androidx.room.util.DBUtil;

import app.issues.Issue;

import app.repository.DispatchFunction;

import com.lanvinix.pressreader.android.data.database.CatalogDatabase_Impl;

public final class IssueDaoImpl implements IssueDao {
    public final CatalogDatabase_Impl database;
    public final IssueInsertAdapter insertAdapter;

    public IssueDaoImpl(CatalogDatabase_Impl database) {
        this.database = database;
        this.insertAdapter = new IssueInsertAdapter();
    }

    @Override
    public Object insertAll(Issue[] issues, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new DispatchFunction(5, this, issues), continuation);
    }

    @Override
    public Issue getIssue(long issueDate, String cid) {
        // The flags passed below ask for a read-only connection with no surrounding transaction.
        IssueQuery query = new IssueQuery(cid, issueDate);
        // Holds the calling thread until the query returns; when no row matches, null passes
        // through the cast.
        return (Issue) DBUtil.performBlocking(this.database, true, false, query);
    }
}
