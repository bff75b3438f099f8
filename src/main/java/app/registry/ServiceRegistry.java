/*
 * Keeps a single public static Catalog reference, which is null until something assigns it.
 */
package app.registry;

public final class ServiceRegistry {

    public static Catalog holder;
}
