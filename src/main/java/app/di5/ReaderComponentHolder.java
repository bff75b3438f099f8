package app.di5;

/**
 * Static slot that stays null until AppInitializer assigns the reader component.
 */
public final class ReaderComponentHolder {
    public static ReaderComponent component;
}
