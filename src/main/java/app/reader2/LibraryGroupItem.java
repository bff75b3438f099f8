package app.reader2;

import app.library.LibraryItem;

public final class LibraryGroupItem implements Cloneable {
    public final LibraryItem issue;

    public LibraryGroupItem(final LibraryItem libraryItem) {
        this.issue = libraryItem;
    }

    /** The grouped library item (the library list's section code reads it as item). */
    public LibraryItem getItem() {
        return issue;
    }

    /**
     * Shallow copy: the clone shares the same LibraryItem. The class implements Cloneable, so the
     * catch that returns null is never reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException ex) {
            logging.Logger.e(ex);
            return null;
        }
    }
}
