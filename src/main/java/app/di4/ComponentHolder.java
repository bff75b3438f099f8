package app.di4;

public final class ComponentHolder {
    /**
     * Holds null until assigned, and can be reassigned at any time.
     */
    public static AppComponent component;
}
