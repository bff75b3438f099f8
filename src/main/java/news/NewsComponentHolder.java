package news;

/**
 * Static slot that stays null until AppInitializer assigns the news component.
 */
public final class NewsComponentHolder {
    public static NewsComponent component;
}
