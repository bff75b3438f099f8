// Branch of RecordElementListener's kind switch that no code in this part of the program constructs, kept verbatim
// (in a package-less shell so that javac still parses the tree): the default (an IssueItem's compact value), with the
// part of the class comment that told of it; built: 1 (MyLibraryItemDownloader, the zoom addresses).

import app.library.IssueItem;
import app.library.LibraryItem;

final class RecordElementListenerUnbuilt {
// Any other kind sets the compact value of an IssueItem.
    public final void end(int kind, Object target, String body) {
        switch (kind) {
            default:
                {
                    LibraryItem item = (IssueItem) target;
                    // Every whitespace character is removed, including inner ones, so "12 34\n"
                    // becomes "1234".
                    item.compactValue = body.replaceAll("\\s", "");
                    return;
                }
        }
    }
}
