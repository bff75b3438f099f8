/*
 * Static slot for a SecondaryComponent, null until assigned.
 */
package app.di5;

public final class ServiceComponentHolder {
    public static SecondaryComponent component;
}
