package kiosk;

import app.di5.KioskComponent;

/**
 * Static slot that stays null until AppInitializer assigns the kiosk component.
 */
public final class KioskComponentHolder {
    public static KioskComponent component;
}
