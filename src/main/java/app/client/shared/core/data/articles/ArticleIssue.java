package app.client.shared.core.data.articles;

import app.client.shared.core.data.library.MyLibraryItem;

/** The issue an article comes from: its id and date, and the library item when it is downloaded. */
public class ArticleIssue {
    public String issueId;
    public String issueDate;
    public MyLibraryItem item;

    public String getIssueId() {
        return issueId;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public MyLibraryItem getItem() {
        return item;
    }
}
