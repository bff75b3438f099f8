package app.di5;

/**
 * Static slot that stays null until AppInitializer assigns the search component.
 */
public final class SearchComponentHolder {
    public static SearchComponent component;
}
