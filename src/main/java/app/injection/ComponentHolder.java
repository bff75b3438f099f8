/*
 * Static slot for the AppComponent; null until something assigns it.
 */
package app.injection;

public final class ComponentHolder {

    public static AppComponent component;
}
