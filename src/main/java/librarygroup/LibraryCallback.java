package librarygroup;

import app.reader2.LibraryGroupItem;

/**
 * Told when the download of its library group item changes; the download tracker keeps one per
 * screen that shows the progress (the order screen).
 */
public interface LibraryCallback {
    void onDownloadChanged();

    LibraryGroupItem getMyLibraryGroupItem();
}
