package coupons;

/**
 * Static slot that stays null until AppInitializer assigns the coupons component.
 */
public final class CouponsComponentHolder {
    public static CouponsComponent component;
}
