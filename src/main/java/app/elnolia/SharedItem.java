package app.elnolia;

import app.library.LibraryItem;

public final class SharedItem {
    public LibraryItem issue;
    public String title;
    public boolean visible;
    public boolean selected;

    public SharedItem() {
        visible = true;
    }

    /**
     * Unlike the no-argument constructor, this one leaves visible at false.
     */
    public SharedItem(int i) {}
}
