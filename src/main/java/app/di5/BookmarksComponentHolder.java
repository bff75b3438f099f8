package app.di5;

/**
 * Static slot that stays null until AppInitializer assigns the bookmarks component.
 */
public final class BookmarksComponentHolder {
    public static BookmarksComponent component;
}
