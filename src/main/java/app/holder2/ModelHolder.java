/*
 * Mutable holder for a single untyped object reference in its public target field.
 */
package app.holder2;

public final class ModelHolder {
    public Object target;
}
