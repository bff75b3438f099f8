package com.evsanor.pressreader.android.mylibrary;

import app.library.LibraryItem;

/**
 * One library item as the library screens show it: the item drawn by NewspaperItemView and
 * MyLibraryView, and whether it is selected while the library is in edit mode.
 */
public class LibraryGroupItem {
    public final LibraryItem item;
    public boolean selected;

    public LibraryGroupItem(LibraryItem item) {
        this.item = item;
    }
}
