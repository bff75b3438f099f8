package shop;

/**
 * Static slot that stays null until AppInitializer assigns the shop component.
 */
public final class ShopComponentHolder {
    public static ShopComponent component;
}
