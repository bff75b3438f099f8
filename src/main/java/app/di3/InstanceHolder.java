/*
 * Static, mutable slot for one shared ProviderHolder; it stays null until assigned.
 */
package app.di3;

public final class InstanceHolder {
   public static ProviderHolder instance;
}
