package app.events;

import app.library.LibraryItem;

public final class IssueSnapshot {
    public final LibraryItem issue;
    public final int position;
    public final Object payload;
    public boolean active = true;

    public IssueSnapshot(LibraryItem issue) {
        this.issue = issue;
        position = issue.state.get();
        payload = issue.getProgressPercent();
    }

    public IssueSnapshot(LibraryItem issue, int position, Object payload) {
        this.issue = issue;
        this.position = position;
        this.payload = payload;
    }
}
