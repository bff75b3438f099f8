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

}
