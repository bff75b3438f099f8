package app.ui2;

import java.util.Date;

/**
 * Read-only view of an issue's identity, date and pricing flags.
 */
public interface IssueInfo {

    String getCid();

    String getTitle();

    Date getIssueDate();

    boolean isSponsored();

    boolean isFree();

    /** A library item's issue: the item is its own issue info (the library screen opens an issue_id's item). */
    static IssueInfo from(app.library.LibraryItem item) {
        return item;
    }
}
