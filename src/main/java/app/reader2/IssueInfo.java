/*
 * Mutable holder pairing an issue's library item and catalog publication with its path, title,
 * position and status flags.
 */
package app.reader2;

import com.evsanor.pressreader.android.core.catalog.Publication2;

import app.library.LibraryItem;

public final class IssueInfo {
    public Publication2 catalogItem;
    public boolean isDownloaded;
    public boolean isNew;
    public LibraryItem issue;
    public String  path;
    public String  title;
    public int     position;
}
