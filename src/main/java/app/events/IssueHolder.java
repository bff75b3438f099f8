package app.events;

import app.library.LibraryItem;

public final class IssueHolder {
    public final LibraryItem issue;

    public IssueHolder(LibraryItem issue) {
        this.issue = issue;
    }
}
