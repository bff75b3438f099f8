/*
 * Mutable record of an issue, a title and display flags. Only the no-argument constructor starts
 * it visible.
 */
package app.elnolia;

import app.library.LibraryItem;

public final class SharedItem {
    public LibraryItem issue;
    public String title;
    public boolean visible;
    public boolean selected;
    // Opened from the home-screen widget
    public boolean fromWidget;

    public SharedItem() {
        visible = true;
    }

    public SharedItem(int i) {}
}
