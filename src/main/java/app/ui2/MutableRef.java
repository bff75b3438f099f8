/*
 * Mutable box for one value. The dialog listeners share one holding a Boolean, so only the first
 * callback acts.
 */
package app.ui2;

public final class MutableRef<T> {
    public T value;

    public MutableRef() {
    }

    public MutableRef(T value) {
        this.value = value;
    }
}
