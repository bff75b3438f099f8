/*
 * Implements z_2 and holds only one mutable public Object field, b.
 */
package androidx.window.layout;

public final class c0_2 implements z_2 {
    public Object b;
}
