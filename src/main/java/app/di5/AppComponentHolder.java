/*
 * Holds one ServiceContainer in a static field, null until something assigns it.
 */
package app.di5;

public final class AppComponentHolder {
    public static ServiceContainer component;
}
