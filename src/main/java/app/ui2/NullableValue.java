/*
 * Immutable box for a possibly-null value; of(null) and empty() both hand back the one shared
 * EMPTY, so an identity check against EMPTY works for those.
 */
package app.ui2;

public final class NullableValue<T> {

    public static final NullableValue<?> EMPTY = new NullableValue<>(null);

    public final T value;

    /**
     * Calling the constructor directly with null makes a separate instance that is not EMPTY.
     */
    public NullableValue(T value) {
        this.value = value;
    }

    /** The empty value (EMPTY) typed for the caller. */
    @SuppressWarnings("unchecked")
    public static <T> NullableValue<T> empty() {
        return (NullableValue<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public static <T> NullableValue<T> of(T value) {
        return (null == value)
            ? (NullableValue<T>)EMPTY
            : new NullableValue<T>(value);
    }
}
