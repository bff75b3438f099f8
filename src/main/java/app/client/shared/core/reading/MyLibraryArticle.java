package app.client.shared.core.reading;

import app.client.shared.core.data.library.MyLibraryItem;

/** The library issue a reading screen was opened from; the flow reads its item. */
public class MyLibraryArticle {
    public MyLibraryItem item;
    /** The article the screen was opened at (the top news flow starts with it), or null. */
    public String articleId;

    public MyLibraryArticle(MyLibraryItem item) {
        this.item = item;
    }
}
