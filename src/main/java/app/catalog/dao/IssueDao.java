/*
 * Adds a lookup of one issue by date and cid to BatchProcessor's batch operations.
 */
package app.catalog.dao;

import app.batch.BatchProcessor;
import app.issues.Issue;

public interface IssueDao extends BatchProcessor<Issue> {
    Issue getIssue(long issueDate, String cid);
}
