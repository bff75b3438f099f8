/*
 * Holds one AppServices in a mutable static field, null until assigned.
 */
package app.di2;

public final class ComponentHolder {
    public static AppServices component;
}
