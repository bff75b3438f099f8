package app.di5;

/**
 * Static slot that stays null until AppInitializer assigns the books component.
 */
public final class BooksComponentHolder {
    public static BooksComponent component;
}
