package offline;

/**
 * Static slot that stays null until AppInitializer assigns the offline component.
 */
public final class OfflineComponentHolder {
    public static OfflineComponent component;
}
