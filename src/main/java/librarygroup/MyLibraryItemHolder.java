/*
 * An interface exposing a LibraryGroupItem through getMyLibraryGroupItem, plus a clear method.
 */
package librarygroup;

import app.reader2.LibraryGroupItem;

public interface MyLibraryItemHolder {
    void clear();

    LibraryGroupItem getMyLibraryGroupItem();
}
